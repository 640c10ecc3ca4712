/*
 * Holds a set of counters and texts decoded by Gson, mixing String fields, one Integer and two
 * fields typed as Object. The Object fields take whatever JSON shape arrives, while each typed
 * field needs a value Gson can read as its type. The accessors pass values through unchanged.
 */
package lt.tallatix.klientas.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Stats {
    @SerializedName("apsilankymai")
    @Expose
    private String apsilankymai;
    @SerializedName("atsakomumas")
    @Expose
    private Integer atsakomumas;
    @SerializedName("atnaujinta")
    @Expose
    private String atnaujinta;
    @SerializedName("lankesi")
    @Expose
    private String lankesi;
    /**
     * Typed as Object, so Gson picks the Java type from the JSON. A number such as 3 arrives as
     * Double 3.0, text as String, an array as a List and an object as a map, so callers must check
     * the type before casting.
     */
    @SerializedName("nepatinka")
    @Expose
    private Object nepatinka;
    /**
     * Decoded the same way as nepatinka, so its Java type can differ from one reply to the next.
     */
    @SerializedName("patinka")
    @Expose
    private Object patinka;
    @SerializedName("sukurta")
    @Expose
    private String sukurta;
    @SerializedName("taskai")
    @Expose
    private String taskai;

    public Object getPatinka() {
        return patinka;
    }

    public void setPatinka(Object patinka) {
        this.patinka = patinka;
    }

    public Object getNepatinka() {
        return nepatinka;
    }

    public void setNepatinka(Object nepatinka) {
        this.nepatinka = nepatinka;
    }

    public String getTaskai() {
        return taskai;
    }

    public void setTaskai(String taskai) {
        this.taskai = taskai;
    }

    public Integer getAtsakomumas() {
        return atsakomumas;
    }

    public void setAtsakomumas(Integer atsakomumas) {
        this.atsakomumas = atsakomumas;
    }

    public String getApsilankymai() {
        return apsilankymai;
    }

    public void setApsilankymai(String apsilankymai) {
        this.apsilankymai = apsilankymai;
    }

    public String getLankesi() {
        return lankesi;
    }

    public void setLankesi(String lankesi) {
        this.lankesi = lankesi;
    }

    public String getSukurta() {
        return sukurta;
    }

    public void setSukurta(String sukurta) {
        this.sukurta = sukurta;
    }

    public String getAtnaujinta() {
        return atnaujinta;
    }

    public void setAtnaujinta(String atnaujinta) {
        this.atnaujinta = atnaujinta;
    }

}
