/*
 * Gson target bundling a folders list and a fotos list; either one is null, not empty, when its
 * key is absent.
 */
package lt.tallatix.klientas.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class L {

    @SerializedName("folders")
    @Expose
    private List<Folder> folders = null;
    @SerializedName("fotos")
    @Expose
    private List<Foto> fotos = null;

    public List<Folder> getFolders() {
        return folders;
    }

    public List<Foto> getFotos() {
        return fotos;
    }

}
