package com.pelvovex.fw.vo;

import java.io.Serializable;

/**
 * Base class for all VO objects.   It gives the caller the ability is
 * determine the type of object with which they are dealing.
 */
public abstract class BaseVO
    implements Serializable
{
}
