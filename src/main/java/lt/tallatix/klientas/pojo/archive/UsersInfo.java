/*
 * Declares no fields or methods, so instances hold no state.
 */
package lt.tallatix.klientas.pojo.archive;

public class UsersInfo {

}
