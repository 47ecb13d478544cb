/*
 * Holds the upload endpoint URL, built from the CRM base address.
 */
package evritix.service.engineer.multipleImage;

import adapter.Constants;
public interface EndPointAPI {

    String PATH = Constants.CRM + "/json/uploadfsr4.php";
}
