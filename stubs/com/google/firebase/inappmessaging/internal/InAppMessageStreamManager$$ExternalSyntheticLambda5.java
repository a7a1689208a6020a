// Stand-in for Firebase In-App Messaging (com.google.firebase.inappmessaging.internal.InAppMessageStreamManager$$ExternalSyntheticLambda5): a step of the campaign stream, passed along by its type only.
package com.google.firebase.inappmessaging.internal;

public final class InAppMessageStreamManager$$ExternalSyntheticLambda5 {
    private InAppMessageStreamManager$$ExternalSyntheticLambda5() {
    }
}
