package jet.web.dhtml;

public class DHTMLService {
}
