/*
 * Gson target whose keys match the fields of VartotojoFiltrasEnt one for one. Every criterion is a
 * boxed Integer, so an absent key reads as null rather than 0, and a test for the all-zero case
 * has to handle null separately.
 */
package lt.tallatix.klientas.pojo.filters;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One saved filter of the online list; all criteria 0 means the filter is not set.
 */
public class L {

    @SerializedName("fid")
    @Expose
    private Integer fid;
    @SerializedName("fname")
    @Expose
    private String fname;
    @SerializedName("s")
    @Expose
    private Integer s;
    /**
     * l1 is read as a number here, while VartotojoFiltrasEnt stores it as a String, so copying it
     * across needs a number-to-text conversion.
     */
    @SerializedName("l1")
    @Expose
    private Integer l1;
    @SerializedName("l2")
    @Expose
    private Integer l2;
    @SerializedName("a1")
    @Expose
    private Integer a1;
    @SerializedName("a2")
    @Expose
    private Integer a2;
    @SerializedName("f")
    @Expose
    private Integer f;
    @SerializedName("o")
    @Expose
    private Integer o;
    @SerializedName("m")
    @Expose
    private Integer m;

    public Integer getFid() {
        return fid;
    }

    public String getFname() {
        return fname;
    }

    public Integer getS() {
        return s;
    }

    public Integer getL1() {
        return l1;
    }

    public Integer getL2() {
        return l2;
    }

    public Integer getA1() {
        return a1;
    }

    public Integer getA2() {
        return a2;
    }

    public Integer getF() {
        return f;
    }

    public Integer getO() {
        return o;
    }

    public Integer getM() {
        return m;
    }

}
