/*
 * Declares no fields, so Gson decoding into it discards every key of the object.
 */
package lt.tallatix.klientas.pojo;

public class UsersInfo {
}
