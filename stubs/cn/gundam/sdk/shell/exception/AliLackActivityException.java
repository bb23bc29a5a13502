// Stand-in for the UC game SDK (not served by any registry): thrown for a call without an activity.
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {
}
