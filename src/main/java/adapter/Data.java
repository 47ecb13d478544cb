/*
 * Pairs an int image id with a text string in public, mutable fields.
 */
package adapter;

public class Data {
    public int imageId;
    public String txt;

    public Data(int imageId, String txt) {
        this.imageId = imageId;
        this.txt = txt;
    }
}
