// Stand-in for AndEngine's MultiTouchException: thrown where multi-touch is unavailable (never, on this host).
package org.anddev.andengine.extension.input.touch.exception;

public class MultiTouchException extends RuntimeException {
}
