/*
 * Implemented by the app to return its service class.
 */
package cn.daltedex.colibrow.incomingcall.config;

/** Names the service the library keeps running while call show is in use. */
public interface ServiceClassProvider {
    Class getServiceClass();
}
