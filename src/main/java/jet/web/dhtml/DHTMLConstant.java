package jet.web.dhtml;

/**
 * Constants of the DHTML designer; classes that take part in it implement this interface.
 */
public interface DHTMLConstant {
}
