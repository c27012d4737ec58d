package com.cyvotra.common.exception;

/**
 * The checked exception of the mall's services.
 */
public class GlobalException extends Exception {
}
