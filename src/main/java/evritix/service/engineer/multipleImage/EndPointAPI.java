package evritix.service.engineer.multipleImage;

/**
 * Holds the upload endpoint used by the multiple-image code.
 */
public interface EndPointAPI {

    String PATH = "https://crm.example/json/uploadfsr4.php";
}
