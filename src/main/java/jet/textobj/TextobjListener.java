/*
 * Callbacks for events on a text object container. Each method receives the TextobjContainer the
 * event came from, followed by details such as the caret, field or new size.
 */
package jet.textobj;

import java.util.EventListener;

public interface TextobjListener extends EventListener {
	void needRefresh (TextobjContainer textobjContainer) ;
	void textChanged (TextobjContainer textobjContainer) ;
	void markChanged (TextobjContainer textobjContainer,boolean keepSelection) ;
	void caretMoved (TextobjContainer textobjContainer,Caret caret) ;
	void fieldChanged (TextobjContainer textobjContainer,FieldDest field) ;
	void fieldAdded (TextobjContainer textobjContainer,FieldDest field) ;
	void fieldRemoved (TextobjContainer textobjContainer,FieldDest field) ;
	void propChanged (TextobjContainer textobjContainer,String dummy) ;
	void sizeChanged (TextobjContainer textobjContainer,int width,int height) ;
	void statusChanged (TextobjContainer textobjContainer,int status,int before) ;
}
