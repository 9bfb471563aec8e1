/**
 * Declares an empty public class with no fields, methods or constructors.
 */
public class $r8$backportedMethods$utility$Byte$2$compare {
}
