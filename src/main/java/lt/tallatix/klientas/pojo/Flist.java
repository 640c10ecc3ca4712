/*
 * Gson target holding one photo's hash from the "foto_hash" key; null when the key is absent.
 */
package lt.tallatix.klientas.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Flist {

    @SerializedName("foto_hash")
    @Expose
    private String fotoHash;

    public String getFotoHash() {
        return fotoHash;
    }

}
