package aaa.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 *  Marks a parameter whose fields the method writes its results into.
 */
@Target(ElementType.PARAMETER)
public @interface Output {
}
