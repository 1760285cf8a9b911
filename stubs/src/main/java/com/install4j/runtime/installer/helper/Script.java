package com.install4j.runtime.installer.helper;

/**
 * A stand-in for the install4j runtime's script base class (the installer runtime is not
 * available here). The installer compiles each script of the project into a subclass and calls
 * its evaluate with the script's arguments: for an action's condition script these are the
 * installer context and the action.
 */
public abstract class Script {

    protected abstract Object evaluate(Object[] args) throws Exception;
}
