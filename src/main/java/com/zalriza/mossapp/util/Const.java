/*
 * Holds the app's shared constants and global state as public static fields of one class:
 * preference key names, storage paths built from the external storage directory, URLs built from a
 * configurable API host, error codes, and the action name strings for the server API. Every
 * derived path and URL is computed once, when the class is first initialised. Most fields are
 * non-final, so any code can reassign them, and every later reader sees the change, but fields
 * already derived from the old value do not.
 */
package com.zalriza.mossapp.util;

import android.content.Context;
import android.os.Environment;

public class Const {

	/**
	 * Non-final, so reassigning it changes which database file any DBHelper built afterwards
	 * opens; helpers already constructed keep the name they were given.
	 */
	public static String DB_NAME			= "MOSSAPP.db";
	/**
	 * Not assigned anywhere in this class, so it stays null until other code stores a Context
	 * here; being static, the stored Context stays referenced for as long as the class is loaded.
	 */
	public static Context objContext;
	public static String SENDER_ID = "YOUR_GCM_SENDER_ID";
	/**
	* Variables related to push notification
	*/
	public final static String PROPERTY_REG_ID     	= "registration_id";
	
	/**
	* Variables related to push notification ends here
	**/
	
	/**
	* Shared variables
	*/	
	public final static String PREF_FILE					= "MOSSAPP_PREF";
	/**
	 * These key strings, like PREF_FILE above, each hold the same text as their field name, so a
	 * key can be found by searching for either.
	 */
	public final static String PREF_USER_NAME				= "PREF_USER_NAME";
	public final static String PREF_USER_PIC_URL   			= "PREF_USER_PIC_URL";
	public final static String PREF_FB_USER_ID   			= "PREF_FB_USER_ID";
    public final static String PREF_USER_TOKEN   			= "PREF_USER_TOKEN";
	public final static String PREF_USER_ID					= "PREF_USER_ID";
	public final static String PREF_APPLUNCH_COUNT  		= "PREF_APPLUNCH_COUNT";
	public final static String PREF_LOGOUT					= "PREF_LOGOUT";
	public final static String PREF_LANGUAGE				= "PREF_LANGUAGE";
	/**
	 * Unlike the neighbouring constants, the value here is a number in string form rather than a
	 * copy of the field name.
	 */
	public final static String PREF_LIMIT					= "50";
	public final static String PREF_SIGNEDIN				= "PREF_SIGNEDIN";
	
	public final static String PREF_EXSISTING_USER			= "PREF_EXSISTING_USER";
	public final static String PREF_LONGITUDE				= "PREF_LONGITUDE";
	public final static String PREF_LATETUDE				= "PREF_LATETUDE";
	/**
	 * Has no initial value, so it is null until some code assigns it.
	 */
	public static String PROVIDER_EXCEPTION;
	/**
	 * An int, unlike the string keys around it, so it cannot serve as a preference key name.
	 */
	public final static int PREF_CALL_BEFOR				= 8;
	public final static String PREF_CONFORMATION_CODE_SENT  = "PREF_CONFORMATION_CODE_SENT";
	public final static String PREF_LINK_SENT_TO_EMAIL      = "PREF_LINK_SENT_TO_EMAIL";
	public final static String PHONE_NUMBER							= "PHONE_NUMBER";
	/**
	* Shared variables ends here.
	*/
	
	public enum API_RESULT
	{
		/**
		 * A two-value result type, so code that switches on it has only these two outcomes to
		 * handle.
		 */
		SUCCESS,
		FAIL
	}
	
    /**
     * Built once at class load from the external storage directory; if that path is /sdcard,
     * APP_HOME is /sdcard/MOSSAPP, DIR_LOG is /sdcard/MOSSAPP/Log and LOG_ZIP is
     * /sdcard/MOSSAPP/MOSSAPP.zip.
     */
    public static String APP_HOME				= Environment.getExternalStorageDirectory().getPath()+"/MOSSAPP";
    /**
     * Static fields initialise in the order written, so these must stay below APP_HOME; a
     * simple-name reference placed above it does not compile.
     */
    public static String DIR_LOG				= APP_HOME+"/Log";
    public static String LOG_ZIP				= APP_HOME+"/MOSSAPP.zip";
    public static String DIR_USERDATA			= APP_HOME+"/userdata";
    /**
     * Holds only a file name with no directory part.
     */
    public static String PROFILEPIC_NAME			= "ProfilePic.jpg";
    public static String CAPTURED_IMAGE 			= "";
	/**
	 * URL Constants
	 */
	
	public static String API_NAME  		= "/api.php";
	/**
	 * Read from the JVM system property mossapp.api_host, falling back to the default when the
	 * property is unset; the lookup happens once, so setting the property later has no effect.
	 */
	public static String API_HOST		= System.getProperty("mossapp.api_host", "http://api.shopapp.example");
	/**
	 * Derived at initialisation, so reassigning API_HOST at run time leaves SITE and every URL
	 * built from it pointing at the old host.
	 */
	public static String SITE			= API_HOST+"/html";
	/**
	 * Ends with an empty language parameter, so a language code must be appended to complete it,
	 * e.g. HELP_URL + "en" gives SITE + "/help.php?language=en".
	 */
	public static String HELP_URL		=SITE+"/help.php?language=";
	
	// Sharing URL
	public static String SHARING_URL_ITEM  		= "http://shopapp.example/i/";
	/**
	 * Like SHARING_URL_ITEM above, these hosts are fixed and not derived from API_HOST, so
	 * overriding mossapp.api_host does not change them; each ends with a slash so an id can be
	 * appended directly.
	 */
	public static String SHARING_URL_NEWS  		= "http://shopapp.example/n/";
	public static String SHARING_URL_PLACE  	= "http://shopapp.example/p/";
	// Ends here
		
	public static String TERMS_URL 			= SITE+"/terms.php?language=";
	/**
	 * Same pattern as HELP_URL: built from SITE and left open for a language code.
	 */
	public static String PRIVECY_URL    	= SITE+"/privacy.php?language=";
	/**
	 * URL Constant ends here.
	 */
	
	
	// Gloabal variables
	public static String currentsitelat;
	/**
	 * Coordinates are kept as strings and start as null, so readers must handle null before any
	 * location has been stored.
	 */
	public static String currentsitelng;
	public static String currentlat;
	public static String currentlng;
	public static String HTTP_POST        			= "httpPost";
	public static String HTTP_GET        			= "httpGet";
	/**
	 * A non-final int shared by all readers, so changing it alters the value for every later
	 * reader.
	 */
	public static int TIMEOUT						= 25000;
	/**
	 * Process-wide flags that start false; one component setting them is seen by all others until
	 * something resets them.
	 */
	public static boolean LAST_KNOWN_LOCATION		= false;
	public static boolean IS_FROM_GPSLOCATION		= false;
	public static boolean isPositiveButton 			= false;
	public static boolean finishGuide 				= false;
	// Gloabal varibles ends here
	
	// Error Constants
	public static final String NO_AUTHORIZATION			= "noAuthorization";	
	/**
	 * The error codes are final, unlike the API action names below, so they cannot be reassigned
	 * at run time.
	 */
	public static final String NETWORK_ERROR				= "networkError";
	public static final String API_ERROR					= "apiError";
	public static final String SERVER_ERROR				= "serverError";
	public static final String LOGIN_REQUIRED				= "loginRequired";
	// Error constants ends here.
		
	
	//Authorizarion constant
	public static String SignInPhone			=	"signInPhone";
	/**
	 * API action name strings: each value is the field name with a lower-case first letter, e.g.
	 * SignInEmail holds signInEmail. Because they are non-final, a reassignment changes the value
	 * for every later reader.
	 */
	public static String SmsConfirmation		=	"smsConfirmation";
	public static String SignInEmail			=	"signInEmail";
	public static String ForgottenPassword		=	"forgottenPassword";
	public static String SignUpPhone			=	"signUpPhone";
	public static String SignUpEmail			=	"signUpEmail";
	public static String SignUpFacebook			=	"signUpFacebook";	
	public static String SignInFacebook			=	"signInFacebook";
	public static String logout					=	"logout";
	
	
	
	//Items Constants
	
	public static String DiscoverItems			=	"discoverItems";
	public static String ItemCategories			=	"itemCategories";
	/**
	 * The V2 variants sit beside the originals under separate names, so both remain available.
	 */
	public static String ItemCategoriesV2		=	"itemCategoriesV2";
	public static String FavoriteItemCategories	=	"favoriteItemCategories";
	public static String ItemDetails			=	"itemDetails";
	public static String ItemSizesAndQuantities	=	"itemSizesAndQuantities";	
	public static String SearchItems			=	"searchItems";	
	public static String SearchPlaces			=	"searchPlaces";	
	public static String Like					=	"like";
	public static String Areas					=	"areas";
	public static String Unlike					=	"unlike";
		
	//Place Constants
	public static String PlaceCategories				=	"placeCategories";
	public static String PlaceCategoriesV2				=	"placeCategoriesV2";
	public static String DiscoverPlaces_PlaceCategories	=	"discoverPlaces_PlaceCategories";
	public static String DiscoverPlaces_PlaceList		=	"discoverPlaces_PlaceList";
	public static String PlaceDetails					=	"placeDetails";
	public static String PlaceItems						=	"placeItems";
	public static String PlaceNews						=	"placeNews";
	
	//News Constants
	public static String NewsOverview							=	"newsOverview";
	public static String NewsDetails							=	"newsDetails";
	public static String SearchItemsKeywords					=	"searchItemsKeywords";
	public static String SearchPlacesKeywords					=	"searchPlacesKeywords";
		
	//Following/Unfollowing
	public static String Follow									=	"follow";
	public static String Unfollow								=	"unfollow";
	public static  String MinMaxPrice							=	"minMaxPrice";
	
	public static String UserHasPersonalPreferences    = "userHasPersonalPreferences";
	public static String SelectedItems    		= "selectedItems";
	//New item constants
	
	public static String SelectedPlaces		=	"selectedPlaces";
	public static String FavoritePlaces	=	"favoritePlaces";
	public static String FavoriteItems		=	"favoriteItems";
	
	//Side Menu Constants
	public static String GetProfile			=	"getProfile";
	public static String Notifications			=	"notifications";
	
	// Update profile
	public static String UpdateProfile			=	"updateProfile";
	
	// Change password
	public static String ChangePassword		=	"changePassword";
	
	//My size and interest
	public static String GetSizeCategories		=	"getSizeCategories";
	public static String GetSizeSelection		=	"getSizeSelection";
	public static String GetInterests			=	"getInterests";
	/**
	 * Here the value does not follow the field name: GetInterestsV2 holds getInterestsV2_1, so
	 * searching for the field name's text will not find this value.
	 */
	public static String GetInterestsV2			=	"getInterestsV2_1";
	public static String SetInterest			=	"setInterest";
	public static String DeleteInterest		    =	"deleteInterest";
	
	
	
	
	//Reservation/ Basket
	public static String SoftReserve			=  "softReserve";
	public static String CancelSoftReserve		=  "cancelSoftReserve";
	public static String GetItemSizes			=  "getItemSizes";

	//Final Reservation/ Basket constants
	public static String HardReserve			=  "hardReserve";
	public static String AddToBasket			=  "addToBasket";
	
	
	public static String GetReservations				=  "getReservations";
	public static String GetMoveReservationToBasket		=  "getMoveReservationToBasket";
	public static String DeleteReservation				=  "deleteReservation";
	
	/**
	 * The Step1 and Step2 suffixes name two distinct actions rather than one shared value.
	 */
	public static String MoveToBasket_Step1		=  "moveToBasket_Step1";
	public static String MoveToBasket_Step2		=  "moveToBasket_Step2";
	public static String GetBasket				=  "getBasket";
	public static String SetGender				=  "setGender";
	public static String SetSize				=  "setSize";
	public static String DeleteSize				=  "deleteSize";
	public static String DeleteBasketItem       =  "deleteBasketItem";
	
	public static String GetDeliveryTypes       =  "getDeliveryTypes";
	
	public static String GetItemSizesForReservation	   =  "getItemSizesForReservation";
	public static String SetMoveReservationToBasket	   =  "setMoveReservationToBasket";
	public static String EditBasketItem	   			   =  "editBasketItem";	
	public static String GetItemSizesForBasketItem	   =  "getItemSizesForBasketItem";
	public static String UpdateBasketItem	   		   =  "updateBasketItem";
	
	//Gorder confirmation constants
	public static String SelectCheckoutPlace    	   =  "selectCheckoutPlace";
	public static String GetDataForOrder	    	   =  "getDataForOrder";
	public static String GetClientToken	    	       =  "getClientToken";
	public static String SetDataForOrder	    	   =  "setDataForOrder";
	public static String CancelOrder	    	   	   =  "cancelOrder";
	public static String GetCreditCards	    	       =  "getCreditCards";
	public static String AddCreditCard	    	       =  "addCreditCard";
	public static String ApprovePayment	    	       =  "approvePayment";
	
	//online saleman constant - Retailer login
	
	public static String CreatePlace				  =  "createPlace";
	public static String UpdatePlace				  =  "updatePlace";
	public static String EditPlace   	              =  "editPlace";
	public static String RetailCategory				  =  "retailCategory";
	public static String EditOpeningHours  			  =  "editOpeningHours";
	public static String RetailItems				  =  "retailItems";
	public static String UserHasRetailPlace 		  =  "userHasRetailPlace";
	
	public static String ViewPlace  			      	=  "viewPlace";
	public static String PlaceHasRetailItems  		    =  "placeHasRetailItems";
	public static String PlaceHasRetailNews  		    =  "placeHasRetailNews";
	public static String StartNewItem  			        =  "startNewItem";
	public static String GetRetailItemCategories  		=  "getRetailItemCategories";
	public static String GetRetailItemCategoriesV2  	=  "getRetailItemCategoriesV2";

	public static String GetRetailItemSizes  	        =  "getRetailItemSizes";
	public static String EditItem  	        			=  "editItem";
	public static String DeleteItem  	        		=  "deleteItem";
	
	public static String RetailNews	        			=  "retailNews";
	public static String EditNews	        			=  "editNews";
	public static String DeleteNews	        			=  "deleteNews";
	
	
	public static String RetailReservations	        		=  "retailReservations";
	public static String RetailReservationDetails	        =  "retailReservationDetails";
    public static String ConfirmReservation	        		=  "confirmReservation";
    public static String ArchiveReservation	        		=  "archiveReservation";
    public static String CancelReservation	        		=  "cancelReservation";
    
	public static String RetailOrders	        		=  "retailOrders";
	public static String RetailOrderDetails	        =  "retailOrderDetails";
    public static String RemoveRetailOrderItem	        		=  "removeRetailOrderItem";
	
	//New Constants
	public static String CreateItem	        =  "createItem";
	public static String UpdateItem	        =  "updateItem";
	public static String CreateNews	        =  "createNews";
	public static String UpdateNews	        =  "updateNews";
		
	
	public static String ApproveRetailOrder	        =  "approveRetailOrder";
	public static String SendOrderConfirmation	        =  "sendOrderConfirmation";
	public static String ArchiveRetailOrder	        =  "archiveRetailOrder";
	public static String CancelRetailOrder	        =  "cancelRetailOrder";
	public static String FlurryAPIKey   = "YOUR_FLURRY_API_KEY";
	
	
}
