/*
 * Callback with one method, next(), taking no arguments and returning nothing.
 */
package com.talretix.yinyuemus.diugw;

public interface NextStep {

    void next();
}
