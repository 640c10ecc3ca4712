/*
 * Decodes a JSON object whose keys are the digits 1 to 12 into twelve slot fields, each of its own
 * type, one per key. Gson matches each key through @SerializedName, since a digit can't start a
 * Java field name. Any key that is absent or null leaves its slot null. The accessors are named by
 * number, get1 to get12 and set1 to set12, and each reads or writes only the slot of that number.
 * They are declared in the order nine down to one, then ten to twelve.
 */
package lt.tallatix.klientas.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Results {

    /**
     * Key "1" fills slotOne, and so on up to "12" filling slotTwelve. A thirteenth key in the JSON
     * has no field and is ignored.
     */
    @SerializedName("1")
    @Expose
    private ResultSlotOne slotOne;
    @SerializedName("2")
    @Expose
    private ResultSlotTwo slotTwo;
    @SerializedName("3")
    @Expose
    private ResultSlotThree slotThree;
    @SerializedName("4")
    @Expose
    private ResultSlotFour slotFour;
    @SerializedName("5")
    @Expose
    private ResultSlotFive slotFive;
    @SerializedName("6")
    @Expose
    private ResultSlotSix slotSix;
    @SerializedName("7")
    @Expose
    private ResultSlotSeven slotSeven;
    @SerializedName("8")
    @Expose
    private ResultSlotEight slotEight;
    @SerializedName("9")
    @Expose
    private ResultSlotNine slotNine;
    @SerializedName("10")
    @Expose
    private ResultSlotTen slotTen;
    @SerializedName("11")
    @Expose
    private ResultSlotEleven slotEleven;
    @SerializedName("12")
    @Expose
    private ResultSlotTwelve slotTwelve;

    /**
     * get9 returns the slot decoded from key "9". Nothing loops over the slots, so adding one
     * needs a new field, key and accessor pair.
     */
    public ResultSlotNine get9() {
        return slotNine;
    }

    public void set9(ResultSlotNine value) {
        this.slotNine = value;
    }

    public ResultSlotEight get8() {
        return slotEight;
    }

    public void set8(ResultSlotEight value) {
        this.slotEight = value;
    }

    public ResultSlotSeven get7() {
        return slotSeven;
    }

    public void set7(ResultSlotSeven value) {
        this.slotSeven = value;
    }

    public ResultSlotSix get6() {
        return slotSix;
    }

    public void set6(ResultSlotSix value) {
        this.slotSix = value;
    }

    public ResultSlotFive get5() {
        return slotFive;
    }

    public void set5(ResultSlotFive value) {
        this.slotFive = value;
    }

    public ResultSlotFour get4() {
        return slotFour;
    }

    public void set4(ResultSlotFour value) {
        this.slotFour = value;
    }

    public ResultSlotThree get3() {
        return slotThree;
    }

    public void set3(ResultSlotThree value) {
        this.slotThree = value;
    }

    public ResultSlotTwo get2() {
        return slotTwo;
    }

    public void set2(ResultSlotTwo value) {
        this.slotTwo = value;
    }

    public ResultSlotOne get1() {
        return slotOne;
    }

    public void set1(ResultSlotOne value) {
        this.slotOne = value;
    }

    public ResultSlotTen get10() {
        return slotTen;
    }

    public void set10(ResultSlotTen value) {
        this.slotTen = value;
    }

    public ResultSlotEleven get11() {
        return slotEleven;
    }

    public void set11(ResultSlotEleven value) {
        this.slotEleven = value;
    }

    public ResultSlotTwelve get12() {
        return slotTwelve;
    }

    public void set12(ResultSlotTwelve value) {
        this.slotTwelve = value;
    }

}
