/*
 * Empty EventBus marker; MainActivity reacts by showing the web view and reloading.
 */
package mx.com.quavinex;

public class InternetBackEvent {

}
