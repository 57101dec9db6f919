// Stand-in for DataFixerUpper's Function6.
package com.mojang.datafixers.util;

public interface Function6<A, B, C, D, E, F, R> {
    R apply(A a, B b, C c, D d, E e, F f);
}
