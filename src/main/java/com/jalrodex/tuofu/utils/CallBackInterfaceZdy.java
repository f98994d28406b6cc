package com.jalrodex.tuofu.utils;

import com.jalrodex.tpo.tools.CallBackInterface;

/**
 * The project's generic callback under the name the tpo code imports; it is
 * {@link CallBackInterface}: {@code Object callBack(Object... obj)}.
 */
public interface CallBackInterfaceZdy extends CallBackInterface {
}
