package adapter;

public class Constants
{
    public static final String URL_Call_Login ="http://203.0.113.10/json/signin.php";

    public final static String JF_IMAGE = "image";
   public final static String URL_Call_User_Profile="http://203.0.113.10/json/profile.php";
    public final static String ENGINEER_ATTENDANCE= "http://203.0.113.10/json/attendance.php";
    public final static String URL_Call_List_Pending="http://203.0.113.10/json/leads.php";
    public final static String URL_Call_List_Process="http://203.0.113.10/json/leads.php";
    public final static String URL_Call_List_Completed="http://203.0.113.10/json/leads.php";
    public final static String URL_Call_List_Accepted="http://203.0.113.10/json/leads.php";
    public final static String URL_Call_List_Rejected="http://203.0.113.10/json/leads.php";


    public static final String URL_Call_Map_Pending= "http://203.0.113.10/json/leaddetails.php";
    public static final String URL_Call_Map_Process= "http://203.0.113.10/json/leaddetails.php";
    public static final String URL_Call_Map_Accepted= "http://203.0.113.10/json/leaddetails.php";
    public static final String URL_Call_Map_Update= "http://203.0.113.10/json/users.php";

    //engineer accept or Pop-Up
    public static final String URL_Call_Accepted= "http://203.0.113.10/json/leadprocess.php";
    public static final String URL_Call_Accepted_PopUp= "http://203.0.113.10/json/acceptdeny.php";
    public static final String URL_Call_Fsr_Yes= "http://203.0.113.10/json/addfsr.php";
    public static final String URL_Call_Fsr_No= "http://203.0.113.10/json/addfsr.php";
    public static final String URL_Call_Fsr_Yes2= "http://203.0.113.10/json/addfsr-new.php";
    public static final String URL_Call_Deny_PopUp= "http://203.0.113.10/json/acceptdeny.php";
    public static final String URL_Call_Image_Upload_Yes= "http://203.0.113.10/json/uploadimage.php";
    public static final String URL_Call_Image_Upload_No= "http://203.0.113.10/json/uploadimage.php";

    public static final String URL_Call_Image1_Upload_Yes= "http://203.0.113.10/json/uploadimage1.php";
    public static final String URL_Call_Image2_Upload_Yes= "http://203.0.113.10/json/uploadimage2.php";

    public static final String TRANFER_LIST= "https://portal.example/index.php?aclass/gettranferdata";

    public static final String URL_Call_UserList= "http://203.0.113.10/json/userlist.php";
    public static final String URL_FSR_LIST= "http://203.0.113.10/json/fsrlist.php";

    public static final String TRANSFER_REQUEST = "https://portal.example/index.php?aclass/posttranferdata";

    public static final String SEARCH_LIST = "http://203.0.113.10/json/list_search.php";

    public static final String SUBMIT_LEAVE = "http://203.0.113.10/json/leave.php";

    public static final String Detail = "http://203.0.113.10/json/leaddetails.php";

    public final static String JF_USERID = "userid";
    public final static String JF_EMAIL = "email";
    public final static String JF_NAME = "name";
    public final static String JF_CITY = "city";
    public final static String JF_CONTACT_NUMBER = "contactno";
    public final static String JF_NUMBER = "mobile";

    public static final String ENGINEER_IN_ATTENDANCE_URL = "http://203.0.113.10/json/inattendance.php";
    public static final String ENGINEER_OUT_ATTENDANCE_URL = "http://203.0.113.10/json/outattendance.php";

}
