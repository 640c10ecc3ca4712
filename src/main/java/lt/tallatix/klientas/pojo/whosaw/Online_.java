/*
 * With no fields, Gson parsing into this class ignores every JSON key.
 */
package lt.tallatix.klientas.pojo.whosaw;

public class Online_ {

}
