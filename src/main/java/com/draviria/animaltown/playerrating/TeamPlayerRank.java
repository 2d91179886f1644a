package com.draviria.animaltown.playerrating;

/**
 * One player's row of the rating leaderboard as the server sends it: rank, rating (uR) and name.
 * Rows order by rank, so a TreeSet of them lists a tier from the top.
 */
public class TeamPlayerRank implements Comparable<TeamPlayerRank> {
    public long rank;
    public int uR;
    private String networkUserName;

    public String getNetworkUserName() {
        return networkUserName;
    }

    @Override
    public int compareTo(TeamPlayerRank other) {
        return Long.compare(rank, other.rank);
    }
}
