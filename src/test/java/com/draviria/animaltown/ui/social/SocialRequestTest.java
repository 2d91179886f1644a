package com.draviria.animaltown.ui.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.feature.FeatureTestGame;
import com.draviria.animaltown.social.ATKiwirefreshNotifications;
import com.draviria.animaltown.ui.UiTestSkin;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserSocialGift;
import com.draviria.backend.GameResponse;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.social.data.AllNeighborsDetail.NeighborRequestStatus;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.SocialNeighbor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The inbox of the social popup: accepting a neighbour request takes a free invite slot (a
 * Facebook friend needs none), and without one the request stays unanswered while the slot shop
 * opens; a neighbour who asks for a gift gets one once per gift window; the gift and invite tabs,
 * off while a gift goes back, take taps again once the gift selection closes; the refresh the popup
 * asks for brings a neighbour's request into the inbox.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialRequestTest {

	private static final String SLOTS = "inviteslotcollectable";

	@Before
	public void setUp() throws Exception {
		UiTestSkin.install();
		UiAsset.bootInitialize();
		KiwiGame.uiStage = UiTestSkin.allocate(FixedStage.class);
		FeatureTestGame.openGameDb(DbResource.class, Collectable.class, GameParameter.class, Plan.class, PlanItem.class);
		// how long a neighbour request stands
		param(GameParameter.GameParam.SOCIAL_INVITE_TIMEOUT.getKey(), "86400");
		param(GameParameter.GameParam.SOCIAL_INVITE_TIMEOUT_FOR_FB.getKey(), "86400");
		// the invite slot packs the slot shop offers
		for (int i = 1; i <= 3; i++) {
			FeatureTestGame.addPlan(i, "inviteslot_refill", 10 * i, "inviteslot", i);
		}
	}

	private static void param(String id, String value) throws Exception {
		GameParameter row = new GameParameter();
		row.id = id;
		row.value = value;
		row.createOrUpdateVerifier();
		GenericDbHelper.getDao(GameParameter.class).create(row);
	}

	@After
	public void tearDown() throws Exception {
		User.getCollectables().remove(SLOTS);
		SocialNeighbor.disposeOnFinish(false);
		PendingSocialNeighbor.disposeOnFinish(false);
		PendingSocialGift.all.clear();
		UserSocialGift.disposeOnFinish();
		PopupGroup.disposeOnFinish(false);
		KiwiGame.uiStage = null;
		UiTestSkin.uninstall();
		GenericDbHelper.setConnectionSource(GenericDbHelper.DbType.GAME_DB, null);
	}

	/** The request's tile as the inbox lists it. */
	private static SocialRequestWidget tile(Object request) throws Exception {
		SocialRequestWidget widget = new SocialRequestWidget((com.draviria.social.data.PendingSocialRequest) request);
		widget.parentWidget = UiTestSkin.allocate(SocialRequestList.class);
		return widget;
	}

	private static PendingSocialNeighbor request(long userId, String network) {
		return new PendingSocialNeighbor(userId, network, "n" + userId, "N" + userId, 0, 0, NeighborRequestStatus.REQUESTPENDING.value, null, false);
	}

	@Test
	public void acceptingANeighbourRequestTakesAFreeInviteSlot() throws Exception {
		PendingSocialNeighbor ann = request(7, "kiwi");
		PendingSocialNeighbor bo = request(8, "kiwi");
		PendingSocialNeighbor cy = request(9, "facebook");
		PendingSocialNeighbor.init(new PendingSocialNeighbor[] { ann, bo, cy });
		User.getCollectables().put(SLOTS, 1);

		tile(ann).click(WidgetId.SOCIAL_ACCEPT_REQUEST_BUTTON);
		assertTrue(SocialNeighbor.isNeighbor(ann));
		assertEquals(0, User.getCollectableCount(SLOTS));

		// no slot left: the request waits and the slot shop opens
		tile(bo).click(WidgetId.SOCIAL_ACCEPT_REQUEST_BUTTON);
		assertFalse(SocialNeighbor.isNeighbor(bo));
		assertTrue(bo.isPendingRequest());
		assertNotNull(PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_INVITE_SLOT_BUY_POPUP));

		// a Facebook friend needs no slot
		tile(cy).click(WidgetId.SOCIAL_ACCEPT_REQUEST_BUTTON);
		assertTrue(SocialNeighbor.isNeighbor(cy));
		assertEquals(0, User.getCollectableCount(SLOTS));
	}

	private static PendingSocialGift giftRequest(long fromUserId, String name) {
		PendingSocialGift request = new PendingSocialGift();
		request.setFromUserId(fromUserId);
		request.setName(name);
		request.setType("collectable");
		request.setQuantity(1);
		request.setStatus(PendingSocialGift.PendingSocialGiftStatus.GIFTREQUEST);
		return request;
	}

	@Test
	public void aNeighbourWhoAsksTwiceIsSentOneGift() throws Exception {
		param("social_gift_send_window", "86400");
		Collectable plankItem = new Collectable();
		plankItem.id = "plank";
		plankItem.name = "Plank";
		GenericDbHelper.getDao(Collectable.class).create(plankItem);
		SocialNeighbor.init(new SocialNeighbor[] { new SocialNeighbor(10, "kiwi", "n10", "Dee") });
		UserSocialGift plank = new UserSocialGift();
		plank.name = "plank";
		plank.type = "collectable";
		plank.available = 3;
		// a gift the player may send three of
		UserSocialGift.all.add(plank);
		PendingSocialGift first = giftRequest(10, "plank");
		PendingSocialGift second = giftRequest(10, "plank");
		PendingSocialGift.init(new PendingSocialGift[] { first, second });

		tile(first).click(WidgetId.SOCIAL_ACCEPT_REQUEST_BUTTON);
		assertEquals(1, plank.currentCount);
		assertFalse(PendingSocialGift.all.contains(first));

		// within the gift window the second request is refused: nothing more is sent
		tile(second).click(WidgetId.SOCIAL_ACCEPT_REQUEST_BUTTON);
		assertEquals(1, plank.currentCount);
		assertTrue(PendingSocialGift.all.contains(second));
		assertNotNull(PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_GIFT_ALREADY_SENT));
	}

	@Test
	public void theGiftAndInviteTabsTakeTapsAgainWhenTheGiftBackSelectionCloses() throws Exception {
		// the social popup's tabs, on the stage as the popup puts them
		Group root = new Group();
		Field stageRoot = Stage.class.getDeclaredField("root");
		stageRoot.setAccessible(true);
		stageRoot.set(KiwiGame.uiStage, root);
		Actor gifts = new Actor(), invites = new Actor();
		gifts.setName(WidgetId.SOCIAL_GIFTS.getName());
		invites.setName(WidgetId.SOCIAL_INVITES.getName());
		root.addActor(gifts);
		root.addActor(invites);

		new SocialRequestAcceptedPopup("Gift Accepted!", new SocialNeighbor(10, "kiwi", "n10", "Dee"), null).click(WidgetId.SOCIAL_GIFT_BACK_BUTTON);
		assertEquals(Touchable.disabled, gifts.getTouchable());
		((PopUp) PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_SELECT_GIFT_POPUP)).click(WidgetId.CLOSE_BUTTON);
		assertEquals(Touchable.enabled, gifts.getTouchable());
		assertEquals(Touchable.enabled, invites.getTouchable());
	}

	@Test
	public void theRefreshReadsARequestFromANeighbourWhoseNameHasAnApostrophe() throws Exception {
		GameResponse<Object> diff = new GameResponse<Object>();
		// the social diff's members as the server sends them, without their braces
		diff.itemId = "\"userAllNeighborDetails\":[{\"userId\":11,\"networkSource\":\"facebook\",\"networkUserId\":\"f11\","
				+ "\"networkUserName\":\"Dee O'Neil\",\"status\":" + NeighborRequestStatus.REQUESTPENDING.value + ",\"isFromUserSide\":0}],"
				+ "\"pendingSocialGifts\":[],\"inviteSlotCount\":-1,\"inviteSent\":0,\"fbInvitesSent\":0";

		new ATKiwirefreshNotifications(null).onGameServerResponse(diff);
		assertEquals(1, PendingSocialNeighbor.all.size());
		assertEquals(11, PendingSocialNeighbor.all.get(0).userId);
		assertEquals("Dee ONeil", PendingSocialNeighbor.all.get(0).getNetworkUserName());
	}
}
