/*
 * Empty marker event. Receivers act on its type alone, since it carries no data.
 */
package mx.com.quavinex;

public class TokenEvent {

}
