package com.draviria.util;

/**
 * Why a user is marked as a potential hacker; the ordinal is stored and sent, and 0 (NONE) means
 * no finding.
 */
public enum PotentialHacker {
	NONE, ROOT_USER, FREEDOM_USER, PURCHASE_TOKEN
}
