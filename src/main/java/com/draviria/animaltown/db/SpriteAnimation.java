/*
 * Maps rows of the sprite_animations table and turns them into drawable assets. The static lookups
 * fetch rows through AssetHelper by owner kind and id, then fill the unmapped spritePath. Rows
 * whose name holds the skeletal extension use that name as the path, and the others get a .txt
 * path under the owner's folder. getAsset later reads spritePath, building a SkeletalAsset when
 * the path ends in the skeletal extension and a SpriteAsset otherwise, so spritePath must be set
 * before getAsset is called. getSkeletalAsset instead resolves a skeletal asset straight from a
 * row's name and falls back to an asset the caller supplies.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.ActionActorComponent;
import com.draviria.core.actors.events.EventHandler;
import com.draviria.core.assets.SkeletalAsset;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.util.Utilities;

import java.util.List;

@DatabaseTable(tableName = "sprite_animations")
public class SpriteAnimation extends BaseDaoEnabled<SpriteAnimation, Integer> implements Cloneable {

    /**
     * Builds each non-skeletal path as category/anim_<asset id>[_<activity>][_<level>].txt. For
     * example, category id buildings, asset id farm, activity idle, levelDependent 1 and
     * currentLevel 3 give buildings/anim_farm_idle_3.txt, and at level 1 the same row gives
     * buildings/anim_farm_idle.txt.
     */
    public static List<SpriteAnimation> getAnimations( Asset assets, int currentLevel ) {
        List<SpriteAnimation> animations = AssetHelper.getSpriteAnimations( SpriteAnimationType.ASSET, assets.id );

        for ( SpriteAnimation animation : animations ) {
            if ( animation.isSkelAsset() ) {
                animation.spritePath = animation.getName( );
            }
            else {
                String levelSuffix = animation.getLevelSuffix( currentLevel );
                animation.spritePath = assets.getAssetCategory( ).id + "/"
                        + "anim_" + assets.id + ( animation.getActivity( ) == null ? "" : "_" + animation.getActivity( ) ) + levelSuffix + ".txt";
            }
        }

        return animations;
    }

    public static final String ACTIVITY_COLUMN = "activity";
    public static final String TYPE_COLUMN = "type";
    public static final String TARGET_COLUMN = "target";
    public static final String ANGLE_COLUMN = "angle";
    public static final String CITIZEN_UNLOCK = "citizen_unlock";

    // fallback target used when looking up skeletal animations
    public static String DEFAULT = "default";

    @DatabaseField( id = true, columnName = "sprite_animation_id" )
    public int id;
    @DatabaseField( )
    public String animation;
    @DatabaseField( )
    private String name;
    @DatabaseField( )
    public int fps;
    @DatabaseField( )
    public int xpos;
    @DatabaseField( )
    public int ypos;
    @DatabaseField
    private String type;
    @DatabaseField
    private String target;
    @DatabaseField
    private boolean continuous = true;
    /**
     * A value of 1 makes getAnimations add a _<level> suffix above level 1; any other value means
     * no suffix.
     */
    @DatabaseField( columnName = "level_dependent" )
    private int levelDependent = 1;

    // constructed fields: sprite path
    public String spritePath;
    @DatabaseField
    private String activity;

    /**
     * Blank and whitespace-only values come back as null, so the path builders and isCitizenUnlock
     * see a single "no activity" state.
     */
    public String getActivity( ) {
        if ( activity == null || activity.trim( ).equals( "" ) ) {
            return null;
        }
        return activity;
    }

    public boolean isCitizenUnlock( ) {
        return getActivity( ) != null && getActivity( ).equals( CITIZEN_UNLOCK );
    }

    // Sprite sheet name, or the skeletal file path for skeletal animations
    public String getName( ) {
        return name;
    }

    // This is the animation within the skeletal asset; null when not set
    public String getAnimationName( ) {
        if ( animation == null || animation.trim( ).equals( "" ) ) {
            return null;
        }
        return animation;
    }

    /**
     * Looks up the helper's row for this action. A null result is returned unchanged; otherwise
     * spritePath becomes the skeletal name or HELPER_FOLDER/<helper id>/<activity>.txt.
     */
    public static SpriteAnimation getAnimation( Helper helper, ActionActorComponent.ActionType actionType ) {
        SpriteAnimation animation = AssetHelper.getSpriteAnimation( SpriteAnimationType.HELPER, helper.id, actionType.getName() );
        if ( animation != null ) {
            if ( animation.isSkelAsset() ) {
                animation.spritePath = animation.getName( );
            }
            else {
                animation.spritePath = Config.HELPER_FOLDER + "/" + helper.id + "/" + animation.getActivity() + ".txt";
            }
        }
        return animation;
    }

    /**
     * Works like the helper lookup, but non-skeletal paths go under the literal citizens folder:
     * citizen 7 with activity walk gives citizens/7/walk.txt.
     */
    public static SpriteAnimation getAnimation( Citizen citizen, ActionActorComponent.ActionType actionType ) {
        SpriteAnimation animation = AssetHelper.getSpriteAnimation( SpriteAnimationType.CITIZEN, citizen.id, actionType.getName() );
        if ( animation != null ) {
            if ( animation.isSkelAsset() ) {
                animation.spritePath = animation.getName( );
            }
            else {
                animation.spritePath = "citizens" + "/" + "" + citizen.id + "/" + animation.getActivity() + ".txt";
            }
        }
        return animation;
    }

    /**
     * A null critter skips the lookup and returns null; otherwise non-skeletal paths go under
     * CRITTER_FOLDER, keyed by the critter id.
     */
    public static SpriteAnimation getAnimation( AssetCritter critter, ActionActorComponent.ActionType actionType ) {
        SpriteAnimation animation = null;
        if ( critter != null ) {
            animation = AssetHelper.getSpriteAnimation( SpriteAnimationType.CRITTER, critter.getCritterId(), actionType.getName() );
        }
        if ( animation != null ) {
            if ( animation.isSkelAsset() ) {
                animation.spritePath = animation.getName( );
            }
            else {
                animation.spritePath = Config.CRITTER_FOLDER + "/" + critter.getCritterId() + "/" + animation.getActivity() + ".txt";
            }
        }
        return animation;
    }

    /**
     * Chooses by the end of spritePath. A skeletal file gets the animation named in the animation
     * column; any other path is loaded as a sprite sheet using fps and zero rows and columns.
     */
    public TextureAsset getAsset( boolean checkSkeletalAsset ) {
        if ( getSpritePath( ).endsWith( Config.SKEL_FILE_EXTENSION ) ) {
            return SkeletalAsset.get( getSpritePath( ), getAnimationName(), null, null, EventHandler.getInstance() );
        }
        else {
            return SpriteAsset.get( getSpritePath( ), getName( ), 0, 0, fps, checkSkeletalAsset );
        }
    }
    
    /**
     * Makes the same choice as getAsset(boolean), but a sprite sheet is cut into the given rows
     * and columns; the grid is not used for skeletal files.
     */
    public TextureAsset getAsset( int rows, int cols,  boolean checkSkeletalAsset ) {
        if ( getSpritePath( ).endsWith( Config.SKEL_FILE_EXTENSION ) ) {
            return SkeletalAsset.get( getSpritePath( ), getAnimationName(), null, null, EventHandler.getInstance() );
        }
        else {
            return SpriteAsset.get( getSpritePath( ), getName( ), rows, cols, fps, checkSkeletalAsset );
        }
    }

    /**
     * Enum.valueOf throws IllegalArgumentException when the upper-cased column value matches no
     * constant.
     */
    public SpriteAnimationType getType( ) {
        return SpriteAnimationType.valueOf( Utility.toUpperCase( type ) );
    }

    public String getSpritePath( ) {
        return spritePath;
    }

    public SpriteAnimation( ) {
        // needed by ormlite
    }

    /**
     * Hash and equality depend only on the primary key, so two rows with the same id are equal
     * even if their other fields or spritePath differ.
     */
    @Override
    public int hashCode( ) {
        final int prime = 31;
        int result = 1;
        result = prime * result + id;
        return result;
    }

    @Override
    public boolean equals( Object obj ) {
        if ( this == obj ) return true;
        if ( obj == null ) return false;
        if ( !( obj instanceof SpriteAnimation ) ) return false;
        SpriteAnimation other = ( SpriteAnimation ) obj;
        if ( id != other.id ) return false;
        return true;
    }

    public boolean isContinuous( ) {
        return continuous;
    }

    public String getTarget( ) {
        return target;
    }

    /**
     * The suffix is empty unless the row is level dependent and the level is above 1. For example,
     * level 4 gives _4, while level 1 or 0 gives an empty string.
     */
    private String getLevelSuffix( int currentLevel ) {
        String string = "";
        if ( levelDependent == 1 && currentLevel > 1 ) {
            string = "_" + currentLevel;
        }
        return string;
    }

    public enum SpriteAnimationType {

        CITIZEN, HELPER, ASSET, CRITTER, SKEL_ON_ASSET;

        /**
         * Passes the constant name through Utilities.toLowerCase; this is the type string that
         * getSkeletalAsset hands to AssetHelper.
         */
        public String getName( ) {
            return Utilities.toLowerCase( this.name( ) );
        }

    }

    /**
     * Copies every mapped column plus spritePath into a fresh instance, so setting fields on the
     * copy leaves this row untouched.
     */
    @Override
    public SpriteAnimation clone( ) {
        SpriteAnimation clonable = new SpriteAnimation( );
        clonable.id = this.id;
        if ( this.type != null )
            clonable.type = new String( this.type );
        if ( this.target != null )
            clonable.target = new String( this.target );
        if ( this.name != null )
            clonable.name = new String( this.name );
        if ( this.animation != null )
            clonable.animation = new String( this.animation );
        if ( this.activity != null )
            clonable.activity = new String( this.activity );
        clonable.fps = this.fps;
        clonable.xpos = this.xpos;
        clonable.ypos = this.ypos;
        clonable.continuous = this.continuous;
        clonable.levelDependent = this.levelDependent;
        if ( this.spritePath != null )
            clonable.spritePath = new String( this.spritePath );
        return clonable;
    }
    
    /**
     * A null target or the literal string NULL is replaced by DEFAULT before the query, so rows
     * stored under default act as the fallback.
     */
    public static TextureAsset getSkeletalAsset(Asset asset, SpriteAnimationType type, String target,  TextureAsset defaultAsset){
        if(target == null || target.equals("NULL")) target = DEFAULT;
        List<SpriteAnimation> spriteAnimations = AssetHelper.getSpriteAnimations(asset.id, type.getName(), target);
        return getSkeletalAssetFromAnimations(spriteAnimations, type,  asset, target, defaultAsset);
    }
    
    /**
     * Matches the skeletal extension anywhere in the name, whereas getAsset checks only the end of
     * spritePath.
     */
    public boolean isSkelAsset() {
        return getName() != null && getName().contains((Config.SKEL_FILE_EXTENSION));
    }
    
    private static String getDefaultFilePath(Asset asset, String target){
        return (Utility.toLowerCase(asset.getAssetCategory().id) + "/" + asset.id + "/" + target + Config.SPRITE_FILE_EXTENSION);
    }
    
    /**
     * Only the first row is considered. defaultAsset is returned when the list is null or empty,
     * or when that row's name lacks the skeletal extension.
     */
    private static TextureAsset getSkeletalAssetFromAnimations(List<SpriteAnimation> spriteAnimations, SpriteAnimationType type, Asset asset, String target, TextureAsset defaultAsset){
        TextureAsset textureAsset = defaultAsset;
        if (spriteAnimations != null && !spriteAnimations.isEmpty()) {
            SpriteAnimation animation = spriteAnimations.get(0);
            String skelFilePath = animation.getName();
            if(skelFilePath != null && skelFilePath.contains(Config.SKEL_FILE_EXTENSION)){
                textureAsset = SkeletalAsset.get( skelFilePath, animation.getAnimationName(), null, null, EventHandler.getInstance());
            }
        }
        return textureAsset;
    }
}
