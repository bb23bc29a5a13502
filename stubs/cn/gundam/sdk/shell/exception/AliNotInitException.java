// Stand-in for the UC game SDK (not served by any registry): thrown for a call before init ends.
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {
}
