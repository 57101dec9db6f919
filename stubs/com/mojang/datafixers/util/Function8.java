// Stand-in for DataFixerUpper's Function8.
package com.mojang.datafixers.util;

public interface Function8<A, B, C, D, E, F, G, H, R> {
    R apply(A a, B b, C c, D d, E e, F f, G g, H h);
}
