package com.install4j.api.actions;

/**
 * A stand-in for install4j's InstallAction: the action that a script belongs to, passed to the
 * script as its second argument. The project's scripts only pass it on.
 */
public interface InstallAction {
}
