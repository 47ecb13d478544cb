/*
 * Holds the server addresses and field-name strings as static final Strings. The host of every URL
 * comes from one of three bases. If the evritix.server system property is set, all three bases
 * take its value. If it is not set, each base keeps its own host. The property is read once, when
 * the class is loaded, so setting it later changes nothing.
 */
package adapter;

public class Constants
{
    // The CRM server, a Java system property; unset, as on a device, each URL keeps its own host.
    public static final String SERVER = System.getProperty("evritix.server");
    public static final String BASE = SERVER == null ? "http://203.0.113.10" : SERVER;
    public static final String PORTAL = SERVER == null ? "https://portal.example" : SERVER;
    public static final String CRM = SERVER == null ? "https://crm.example" : SERVER;

    public static final String URL_Call_Login =BASE + "/json/signin.php";

    /**
     * A plain name string with no host, so the server property does not affect it.
     */
    public final static String JF_IMAGE = "image";
   public final static String URL_Call_User_Profile=BASE + "/json/profile.php";
    public final static String ENGINEER_ATTENDANCE= BASE + "/json/attendance.php";
    /**
     * All five list constants resolve to the same address, so any difference between these lists
     * has to come from what the caller sends with the request.
     */
    public final static String URL_Call_List_Pending=BASE + "/json/leads.php";
    public final static String URL_Call_List_Process=BASE + "/json/leads.php";
    public final static String URL_Call_List_Completed=BASE + "/json/leads.php";
    public final static String URL_Call_List_Accepted=BASE + "/json/leads.php";
    public final static String URL_Call_List_Rejected=BASE + "/json/leads.php";


    /**
     * The three map constants and Detail all share one address.
     */
    public static final String URL_Call_Map_Pending= BASE + "/json/leaddetails.php";
    public static final String URL_Call_Map_Process= BASE + "/json/leaddetails.php";
    public static final String URL_Call_Map_Accepted= BASE + "/json/leaddetails.php";
    public static final String URL_Call_Map_Update= BASE + "/json/users.php";

    //engineer accept or Pop-Up
    public static final String URL_Call_Accepted= BASE + "/json/leadprocess.php";
    public static final String URL_Call_Accepted_PopUp= BASE + "/json/acceptdeny.php";
    public static final String URL_Call_Fsr_Yes= BASE + "/json/addfsr.php";
    /**
     * Yes and No point to the same endpoint, while Yes2 uses a different script.
     */
    public static final String URL_Call_Fsr_No= BASE + "/json/addfsr.php";
    public static final String URL_Call_Fsr_Yes2= BASE + "/json/addfsr-new.php";
    public static final String URL_Call_Deny_PopUp= BASE + "/json/acceptdeny.php";
    public static final String URL_Call_Image_Upload_Yes= BASE + "/json/uploadimage.php";
    public static final String URL_Call_Image_Upload_No= BASE + "/json/uploadimage.php";

    public static final String URL_Call_Image1_Upload_Yes= BASE + "/json/uploadimage1.php";
    public static final String URL_Call_Image2_Upload_Yes= BASE + "/json/uploadimage2.php";

    /**
     * The portal route is carried in the query string after the question mark rather than in the
     * path.
     */
    public static final String TRANFER_LIST= PORTAL + "/index.php?aclass/gettranferdata";

    public static final String URL_Call_UserList= BASE + "/json/userlist.php";
    public static final String URL_FSR_LIST= BASE + "/json/fsrlist.php";

    public static final String TRANSFER_REQUEST = PORTAL + "/index.php?aclass/posttranferdata";

    public static final String SEARCH_LIST = BASE + "/json/list_search.php";

    public static final String SUBMIT_LEAVE = BASE + "/json/leave.php";

    public static final String Detail = BASE + "/json/leaddetails.php";

    /**
     * Like JF_IMAGE, these are bare names rather than addresses.
     */
    public final static String JF_USERID = "userid";
    public final static String JF_EMAIL = "email";
    public final static String JF_NAME = "name";
    public final static String JF_CITY = "city";
    public final static String JF_CONTACT_NUMBER = "contactno";
    public final static String JF_NUMBER = "mobile";

    /**
     * The in and out attendance calls use separate scripts from ENGINEER_ATTENDANCE.
     */
    public static final String ENGINEER_IN_ATTENDANCE_URL = BASE + "/json/inattendance.php";
    public static final String ENGINEER_OUT_ATTENDANCE_URL = BASE + "/json/outattendance.php";

}
