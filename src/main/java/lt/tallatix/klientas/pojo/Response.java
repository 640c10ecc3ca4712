/*
 * Pairs an error code read from the error key with a Purchase object held alongside it.
 */
package lt.tallatix.klientas.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lt.tallatix.klientas.util.Purchase;

public class Response {


    @SerializedName("error")
    @Expose
    private Integer error;
    private Purchase purchase;

    public Response() {
    }

    public Integer getError() {
        return error;
    }

    public void setError(Integer error) {
        this.error = error;
    }

    public void setPurchase(Purchase purchase){
        this.purchase = purchase;
    }

    public Purchase getPurchase(){
        return  purchase;
    }



}
