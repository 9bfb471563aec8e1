/**
 * Declares an empty public class with no fields, methods or constructors.
 */
public class $r8$backportedMethods$utility$Character$2$compare {
}
