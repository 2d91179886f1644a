/*
 * Maps a row of the social_gifts table to a gift that is either a resource or a collectable. The
 * stored type string is parsed lazily into SocialGiftType. The description, readable name,
 * resource diff and credit logic all switch on that enum and look up DbResource or Collectable by
 * the gift's name. Display values are cached in unpersisted fields on first use, so later changes
 * to name, quantity or type are not reflected once they are computed.
 */
package com.draviria.animaltown.db.social;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.TextureAsset;
import com.draviria.social.data.PendingSocialGift;

import java.util.HashMap;
import java.util.Map;

@DatabaseTable(tableName = "social_gifts")
public class SocialGift extends VerifiableDaoEnabled<SocialGift, Integer> {

    @DatabaseField(columnName = "social_gift_id", id = true)
    public int id;

    @DatabaseField
    public String name;

    @DatabaseField
    public int quantity = 1;

    @DatabaseField
    public String type;

    @DatabaseField
    public String visibility;

    @DatabaseField(columnName = "available")
    public int available = -1;

    @DatabaseField(columnName = "on_demand_quantity")
    public int onDemandQuantity;

    /**
     * maxSendCount and expiryTime carry no DatabaseField annotation, so they exist only in memory
     * and are not part of the stored row or the hash string.
     */
    public int maxSendCount = -1;

    public int expiryTime = 0;

    /**
     * None of the cache fields below is persisted. socialGiftType is set by the enum constructors
     * or by getSocialGiftType, and the others are filled on the first call of their getters.
     */
    private SocialGiftType socialGiftType;

    private String description;

    private String readableName;

    private TextureAsset marketAsset;

    public SocialGift() {
    }

    public SocialGift(String name, int quantity, String type) {
        this.name = name;
        this.quantity = quantity;
        this.type = type;
    }

    /**
     * Stores the enum's lowercase name in type (COLLECTABLE becomes "collectable") and keeps the
     * enum, so getSocialGiftType does not need to parse it.
     */
    public SocialGift(String name, int quantity, SocialGiftType socialGiftType) {
        this(name, quantity, socialGiftType.getName());
        this.socialGiftType = socialGiftType;
    }

    public SocialGift(String name, int quantity, SocialGiftType socialGiftType, int expiryTime) {
        this(name, quantity, socialGiftType);
        this.expiryTime = expiryTime;
    }

    public SocialGift(String name, int quantity, String type, int expiryTime) {
        this(name, quantity, type);
        this.expiryTime = expiryTime;
    }

    public SocialGiftType getSocialGiftType() {
        if (socialGiftType == null)
            socialGiftType = SocialGiftType.valueOf(Utility.toUpperCase(type));
        return socialGiftType;
    }

    public TextureAsset getMarketAsset() {
        if (marketAsset == null) {
            marketAsset = AssetHelper.getIGameItem(Utility.toLowerCase(name)).getInventoryTextureAsset();
        }
        return marketAsset;
    }

    public void credit(PendingSocialGift.PendingSocialGiftStatus pendingSocialGiftStatus) {

        // Only an accepted status credits the user. A resource gift adds quantity to that
        // resource's count, and a collectable gift adds quantity to that collectable. An accepted
        // gift also increments giftsAccepted; other statuses change nothing.
        if (pendingSocialGiftStatus.getValue() == PendingSocialGift.PendingSocialGiftStatus.GIFTSENDACCEPTED.getValue()) {
            switch (getSocialGiftType()) {
                case RESOURCE:
                    User.updateResourceCount(DbResource.findByResourceId(Utility.toLowerCase(name)), quantity);
                    break;

                case COLLECTABLE:
                    //get the collectable and add
                    User.addCollectableCount(Collectable.findById(name), quantity, null, null);
                    break;
            }
        }

        if (pendingSocialGiftStatus == PendingSocialGift.PendingSocialGiftStatus.GIFTSENDACCEPTED) {
            User.userSocialData.giftsAccepted++;
        }

    }

    public String getDescription() {

        if (description == null) {
            // Builds "<quantity> <UPPERCASE NAME>": quantity 3 for a resource named wood gives "3
            // WOOD". It is cached, so it keeps the quantity seen on the first call.
            description = quantity + " ";
            DbResource.Resource resource;
            Collectable collectable;
            switch (getSocialGiftType()) {
                case RESOURCE:
                    resource = DbResource.findByResourceId(Utility.toLowerCase(name));
                    description += Utility.toUpperCase(resource.getName());
                    break;
                case COLLECTABLE:
                    collectable = Collectable.findById(name);
                    description += Utility.toUpperCase(collectable.getName());
            }
        }

        return description;

    }

    public String getName() {

        // Returns the looked-up display name in lowercase, not the raw name field. The raw name is
        // the lookup key, lowercased for resources and used as is for collectables.
        if (readableName == null) {
            DbResource.Resource resource;
            Collectable collectable;
            switch (getSocialGiftType()) {
                case RESOURCE:
                    resource = DbResource.findByResourceId(Utility.toLowerCase(name));
                    readableName = Utility.toLowerCase(resource.getName());
                    break;
                case COLLECTABLE:
                    collectable = Collectable.findById(name);
                    readableName = Utility.toLowerCase(collectable.getName());
                    break;
            }
        }

        return readableName;

    }

    /**
     * Resource gifts get a one-entry map from the resource to quantity; collectable gifts get
     * null.
     */
    public Map<DbResource.Resource, Integer> getResourceDiff() {

        DbResource.Resource resource;
        switch (getSocialGiftType()) {
            case RESOURCE:
                resource = DbResource.findByResourceId(Utility.toLowerCase(name));
                Map<DbResource.Resource, Integer> resourceDiff = new HashMap<DbResource.Resource, Integer>();
                resourceDiff.put(resource, quantity);
                return resourceDiff;
        }

        return null;
    }

    public boolean isVisible(GiftVisibility currentVisibility) {

        // A stored visibility of ALL passes for any requested visibility; otherwise the uppercased
        // stored value must equal currentVisibility.
        return GiftVisibility.getValue(this.visibility).equals(GiftVisibility.ALL)
                || GiftVisibility.getValue(this.visibility).equals(currentVisibility);

    }

    public enum SocialGiftType {

        RESOURCE,
        COLLECTABLE;

        public String getName() {
            return Utility.toLowerCase(name());
        }

    }

    public enum GiftVisibility {
        SOCIAL_GIFT,
        ON_DEMAND,
        ALL;

        public static GiftVisibility getValue(String value) {
            return valueOf(Utility.toUpperCase(value));
        }
    }


    @Override
    public String getMD5HashString() {
        // Concatenates the fields as text: id 4, name wood, quantity 2, type resource, visibility
        // all and onDemandQuantity 0 give "4wood2resourceall0". available and the unpersisted
        // fields are left out.
        return this.id + this.name + this.quantity + this.type + this.visibility + this.onDemandQuantity;
    }
}
