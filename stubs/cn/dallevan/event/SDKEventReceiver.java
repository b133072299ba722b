package cn.dallevan.event;

/**
 * Stand-in for the game SDK (a sign-in and billing service): the base class of the objects whose
 * {@link cn.dallevan.base.event.Subscribe} methods receive the SDK's answers.
 */
public abstract class SDKEventReceiver {
}
