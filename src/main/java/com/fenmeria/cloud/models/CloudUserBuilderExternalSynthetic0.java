/*
 * An empty public class that declares no fields, constructors or methods.
 */
package com.fenmeria.cloud.models;

public class CloudUserBuilderExternalSynthetic0 {
}
