// Stand-in for Luban 1.1.x: decides which paths get compressed. Only the members this app calls.
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
