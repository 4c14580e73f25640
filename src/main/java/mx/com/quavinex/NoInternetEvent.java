/*
 * Empty marker posted on the EventBus when the active network is lost.
 */
package mx.com.quavinex;

public class NoInternetEvent {

}
