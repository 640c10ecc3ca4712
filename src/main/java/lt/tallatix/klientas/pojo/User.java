/*
 * Gson target with a name and an age; age is a boxed Integer, so a missing key yields null, not 0.
 */
package lt.tallatix.klientas.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("age")
    @Expose
    private Integer age;

    public String getName() {
        return name;
    }

    public Integer getAge() {
        return age;
    }

}
