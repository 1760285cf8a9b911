package com.zerog.ia.api.pub;

/**
 * A stand-in for InstallAnywhere's InstallException: what a custom action's install or uninstall
 * may throw to report a failure to the installer.
 */
public class InstallException extends Exception {
}
