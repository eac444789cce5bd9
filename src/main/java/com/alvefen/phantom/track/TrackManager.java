package com.alvefen.phantom.track;

import android.content.Context;
import android.support.annotation.Nullable;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton wrapper around the Mixpanel API that sends the app's tracking events.
 */
public class TrackManager {

    /**
     * Holds the one shared instance. It is written only inside the synchronized block in
     * getInstance.
     */
    private static TrackManager trackManager;

    private MixpanelAPI mixpanel;

    /**
     * The project token that every event and profile update from this class is sent under.
     */
    private static final String MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";

    /**
     * Returns the single instance of this class, creating it on first use.
     */
    public static TrackManager getInstance(Context mContext){
        // Every call takes the class lock, so two threads calling at the same time cannot create
        // two instances. Only the first caller's Context is used; later Context arguments are
        // ignored.
        synchronized (TrackManager.class){
            if((trackManager == null)){
                trackManager = new TrackManager(mContext);
            }
        }
        return trackManager;
    }

    /**
     * Private so that instances are only created through getInstance.
     */
    private TrackManager(Context mContext){
        mixpanel = MixpanelAPI.getInstance(mContext,MIXPANEL_TOKEN);
    }

    /**
     * Tracks the "versionInfo" event.
     */
    public void trackVersionInfo(){
        mixpanel.track("versionInfo");
    }

    /**
     * Tracks the "MyFavoritesRecipe" event with the given click type.
     */
    public void trackMyFavoritesRecipe(String mClickType){
        // A new map is built for each event. The key strings become the property names on the
        // event, so changing a key or a fixed value splits new data from what was sent before.
        Map<String,Object> props = new HashMap<>();
        props.put("ClickType",mClickType);
        mixpanel.trackMap("MyFavoritesRecipe",props);
    }

    /**
     * Tracks the "OpenFindVCWithUser" event.
     */
    public void trackOpenFindVCWithUser(){
        mixpanel.track("OpenFindVCWithUser");
    }

    /**
     * Tracks the "QuerySpecifieRecipe" event with the join path and the recipe name.
     */
    public void trackQuerySpecifieRecipe(String mJoinPath,String mRecipeName){
        Map<String,Object> props = new HashMap<>();
        props.put("JoinPath",mJoinPath);
        props.put("RecipeName",mRecipeName);
        mixpanel.trackMap("QuerySpecifieRecipe",props);
    }

    /**
     * Tracks the "SelectThemeReicpeList" event with the selected category name.
     */
    public void trackSelectThemeReicpeList(String mPutWay){
        Map<String,Object> props = new HashMap<>();
        // The argument is sent under "CategoryName". CookbookActivity passes the cookbook title
        // here.
        props.put("CategoryName",mPutWay);
        mixpanel.trackMap("SelectThemeReicpeList",props);
    }

    /**
     * Tracks the "QueryFindHeadImage" event with the given click type.
     */
    public void trackQueryFindHeadImage(String mClickType){
        Map<String,Object> props = new HashMap<>();
        props.put("ClickType",mClickType);
        mixpanel.trackMap("QueryFindHeadImage",props);
    }

    /**
     * Tracks the "ChangeRecommendRecipe" event.
     */
    public void trackChangeRecommendRecipe(){
        Map<String,Object> props = new HashMap<>();
        // ClickType is always "ChangeRecommend" for this event.
        props.put("ClickType","ChangeRecommend");
        mixpanel.trackMap("ChangeRecommendRecipe",props);
    }

    /**
     * Tracks the "OperationMyFavoriteRecipe" event with the activate state,
     * the recipe name and the operation type.
     */
    public void trackOperationMyFavoriteRecipe(String mActivateState,String mRecipeName,String mOperationType){
        Map<String,Object> props = new HashMap<>();
        props.put("ActivateState",mActivateState);
        props.put("RecipeName",mRecipeName);
        props.put("OperationType",mOperationType);
        mixpanel.trackMap("OperationMyFavoriteRecipe",props);
    }

    /**
     * Tracks the "HomeLocationSet" event with the way the map was opened.
     */
    public void trackHomeLocationSet(String mPutWay){
        Map<String,Object> props = new HashMap<>();
        props.put("OpenMapType",mPutWay);
        mixpanel.trackMap("HomeLocationSet",props);
    }

    /**
     * Tracks the "SNPEditWithButtonAction" event with the edit type and the switch name.
     */
    public void trackSNPEditWithButtonAction(String mActiviateType,String mButtonName){
        Map<String,Object> props = new HashMap<>();
        props.put("SNPEditType",mActiviateType);
        props.put("SNPSwitchName",mButtonName);
        mixpanel.trackMap("SNPEditWithButtonAction",props);
    }

    /**
     * Tracks the "RecipeCreateFinishWithRequest" event with the recipe name.
     */
    public void trackRecipeCreateFinishWithRequest(String mRepiceName){
        Map<String,Object> props = new HashMap<>();
        // "Network" is a fixed value, and both it and the "RepiceName" key are sent exactly as
        // written.
        props.put("Network","CreateFinsih");
        props.put("RepiceName",mRepiceName);
        mixpanel.trackMap("RecipeCreateFinishWithRequest",props);
    }

    /**
     * Tracks the "OpenBuyNewDeviceWithRecipe" event with the recipe name and detail step.
     */
    public void trackOpenBuyNewDeviceWithRecipe(String mRecipeName,String mRecipeStep){
        Map<String,Object> props = new HashMap<>();
        props.put("RecipeName",mRecipeName);
        props.put("RecipeDetailStep",mRecipeStep);
        mixpanel.trackMap("OpenBuyNewDeviceWithRecipe",props);
    }

    /**
     * Tracks the "RecipeDetailEdit" event with the recipe name and detail step.
     */
    public void trackRecipeDetailEdit(String mRecipeName,String mRecipeStep){
        Map<String,Object> props = new HashMap<>();
        props.put("RecipeName",mRecipeName);
        props.put("RecipeDetailStep",mRecipeStep);
        mixpanel.trackMap("RecipeDetailEdit",props);
    }

    /**
     * Tracks the "RecipeCreateFinish" event. The detail step is only sent when not null.
     */
    public void trackRecipeCreateFinish(String mRecipeName,String mClickType,String mCreateType,@Nullable String mRecipeStep){
        Map<String,Object> props = new HashMap<>();
        props.put("RecipeName",mRecipeName);
        props.put("ClickType",mClickType);
        props.put("CreateType",mCreateType);
        // A null step is left out of the map rather than sent as null, so the event carries no
        // RecipeDetailStep property.
        if(mRecipeStep != null) props.put("RecipeDetailStep",mRecipeStep);
        mixpanel.trackMap("RecipeCreateFinish",props);
    }

    /**
     * Tracks the "RecipeSettingBack" event. The detail step is only sent when not null.
     */
    public void trackRecipeSettingBack(String mRecipeName,String mCancelType,@Nullable String mRecipeStep){
        Map<String,Object> props = new HashMap<>();
        props.put("RecipeName",mRecipeName);
        props.put("BackState",mCancelType);
        // Same rule as in trackRecipeCreateFinish: a null step is omitted.
        if(mRecipeStep != null) props.put("RecipeDetailStep",mRecipeStep);
        mixpanel.trackMap("RecipeSettingBack",props);
    }


    /**
     * Sets the name, email and browser properties of the current Mixpanel people profile.
     */
    public void setPeopleInfo(String username,String email,String brower){

        MixpanelAPI.People people = mixpanel.getPeople();
        people.set("name",username);
        people.set("email",email);
        // The key is sent as "Brower", exactly as written.
        people.set("Brower",brower);

    }

    /**
     * Identifies the current user to Mixpanel.
     */
    public void identity(String identity){
        // Events and profile updates sent after this call are attributed to the given id.
        mixpanel.identify(identity);
    }

    /**
     * Returns the underlying Mixpanel API.
     */
    public MixpanelAPI getMixpanel(){
        // Gives callers the raw API for calls this class does not wrap.
        return mixpanel;
    }


}
