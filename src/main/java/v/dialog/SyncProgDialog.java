/*
 * Declares SyncProgDialog as an empty public class in this package.
 */
package v.dialog;

public class SyncProgDialog {}
