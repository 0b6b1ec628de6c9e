/*
 * Empty serializable root, so every model subclass can be serialized.
 */
package com.bralazo.here.models;

import java.io.Serializable;

public class BaseModel implements Serializable{
}
