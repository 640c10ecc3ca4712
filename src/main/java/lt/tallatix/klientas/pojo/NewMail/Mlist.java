package lt.tallatix.klientas.pojo.NewMail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lt.tallatix.klientas.pojo.mailDetail.Msg;

/**
 * One correspondent with the messages from them: an inbox entry, or the whole conversation.
 */
public class Mlist {

    @SerializedName("f_id")
    @Expose
    private String fId;
    @SerializedName("f_name")
    @Expose
    private String fName;
    @SerializedName("msgs")
    @Expose
    private List<Msg> msgs = null;

    public String getFId() {
        return fId;
    }

    public String getFName() {
        return fName;
    }

    public List<Msg> getMsgs() {
        return msgs;
    }

}
