/*
 * Gson model of one entry in AboutMe's mlist, holding an active flag, f_id, f_name, f_age, loc and
 * a single Msg.
 */
package lt.tallatix.klientas.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Mlist {

    @SerializedName("active")
    @Expose
    private Boolean active;
    @SerializedName("f_id")
    @Expose
    private String fId;
    @SerializedName("f_name")
    @Expose
    private String fName;
    /**
     * This is declared as Object, so Gson keeps whatever JSON type arrives, such as a Double for a
     * number or a String for text; callers must check the type before use.
     */
    @SerializedName("f_age")
    @Expose
    private Object fAge;
    @SerializedName("loc")
    @Expose
    private String loc;
    /**
     * This holds one Msg object, not a list, despite the plural key.
     */
    @SerializedName("msgs")
    @Expose
    private Msg msgs;

    /**
     * Gson uses this constructor, and the full one stores its arguments in declaration order.
     */
    public Mlist() {
    }

    public Mlist(Boolean active, String fId, String fName, Object fAge, String loc, Msg msgs) {
        super();
        this.active = active;
        this.fId = fId;
        this.fName = fName;
        this.fAge = fAge;
        this.loc = loc;
        this.msgs = msgs;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public String getFId() {
        return fId;
    }

    public void setFId(String fId) {
        this.fId = fId;
    }

    public String getFName() {
        return fName;
    }

    public void setFName(String fName) {
        this.fName = fName;
    }

    public Object getFAge() {
        return fAge;
    }

    public void setFAge(Object fAge) {
        this.fAge = fAge;
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public Msg getMsgs() {
        return msgs;
    }

    public void setMsgs(Msg msgs) {
        this.msgs = msgs;
    }

}
