/*
 * Builds an object tree from an RTF token stream. A recursive-descent grammar (dest, body, pcdata,
 * fontinfo, colordef) consumes lexer tokens and calls helpers that create objects through ObjTmpl
 * and hang them under their owners. The parser keeps a current document, section, paragraph,
 * character run and destination body. Keywords change their formats, paragraph and section breaks
 * flush the current objects and start clones, and pushState/popState or pushFormat/popFormat save
 * and restore this state around nested destinations and groups. rtf() parses one root destination,
 * then replaces each collected field destination by its parsed text. Lookahead scans share a
 * linked token list with the consuming methods, and on a syntax error, recorded choice points and
 * replayed scans give the kinds the exception lists.
 */
package jet.textobj.rtf;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

import jet.log.JRLogger;
import jet.textobj.ChrObj;
import jet.textobj.DLLBufable;
import jet.textobj.DocObj;
import jet.textobj.Field;
import jet.textobj.FieldDest;
import jet.textobj.KwdObj;
import jet.textobj.NormalFieldImpl;
import jet.textobj.Obj;
import jet.textobj.ObjTmpl;
import jet.textobj.ParObj;
import jet.textobj.PictDest;
import jet.textobj.RtfDest;
import jet.textobj.SecObj;
import jet.textobj.Vect;
import jet.util.CharBuf;
import jet.util.ObjBuf;

public class RTFParser 
implements RTFParserConstants {

    /**
     * Replaced by the parameter of the root rtf keyword in parseSubObj, and handed to
     * rtfDest.setVersion at the end of rtf().
     */
    public int version = 10;
	String sourcePath;

	private static JRLogger logger = 
		(JRLogger) JRLogger.getLogger(RTFParser.class.getName());
	
	Vector fieldOptions;
	
	/**
	 * Set only by the path and File constructors; rtf() closes it after parsing, while a stream
	 * passed in by the caller is left open.
	 */
	private InputStream ownedInput;
	
	/**
	 * Set by setAdjusting, which turns it off while the font table is parsed and back on
	 * afterwards; enable_tracing and disable_tracing do not touch it.
	 */
	boolean tracing;
	/**
	 * The objects below are the current insertion points; they stay null until the root rtf
	 * keyword creates the rtf, doc, sec, par and chr chain, so the format getters need that to
	 * have happened first.
	 */
	RtfDest			rtfDest = null;
	DocObj	 		docObj = null;
	ParObj			parObj = null;
	SecObj			secObj = null;
	ChrObj			chrObj = null;
	Obj				body = null;
	Obj				tableObj = null;
	Obj				tabDef = null;
	/**
	 * Holds copies of the character format taken when a group of kind 3 opens in body(), restored
	 * in LIFO order when its kind 5 token closes it.
	 */
	Stack			formatStack = new Stack();
	/**
	 * Each pushState pushes four entries in the order parObj, tabDef, character format, body;
	 * popState pops them in reverse, so the two must stay paired.
	 */
	Stack			stateStack = new Stack();
	/**
	 * Field destinations gathered by finishDest while parsing; rtf() rewrites them into paragraph
	 * text once the whole document is read.
	 */
	Vector 			fields = null;
	
	/**
	 * If the current run is already attached, it is flushed again and replaced by a shallow clone
	 * under the same owner, so format changes inside the group start a new run rather than
	 * altering attached text.
	 */
	void pushFormat() {
		formatStack.push(getCharFormat().shallowClone());
		Obj owner = chrObj;
		if (chrObj.isAdded()) {
			attachToOwner(chrObj);
			chrObj = (ChrObj) chrObj.shallowClone();
			chrObj.setOwner(owner.getOwner());
		}
	}
	
	/**
	 * Unlike pushFormat, the replacement run is a fresh template instance; if the run was never
	 * attached it is kept and only its format is swapped. An unmatched call makes Stack.pop throw
	 * EmptyStackException.
	 */
	void popFormat() {
		Obj owner = chrObj;
		if (chrObj.isAdded()) {
			attachToOwner(chrObj);
			chrObj = (ChrObj) ObjTmpl.makeInst("chr");
			chrObj.setOwner(owner.getOwner());
		}
		chrObj.setObjValue("chrfmt", (Obj) formatStack.pop());
	}
		
	/**
	 * When the new body holds a sequence of children, a cloned paragraph owned by that body
	 * becomes current and the run moves under it, so text in the destination lands inside it;
	 * otherwise paragraph and run stay as they are.
	 */
	void pushState(Obj newBody) {
		if (chrObj.isAdded()) {
			attachToOwner(chrObj);
			chrObj = (ChrObj) chrObj.shallowClone();
		}
		stateStack.push(parObj);
		stateStack.push(tabDef);
		stateStack.push(getCharFormat().shallowClone());
		stateStack.push(body);
		body = newBody;
		if (body instanceof DLLBufable) {
			parObj = (ParObj) parObj.shallowClone();
			parObj.setOwner(body);
			chrObj.setOwner(parObj);
		}
	}
	
	/**
	 * Before restoring, a list-like body has its pending run and paragraph flushed into it, and a
	 * pict body has its pending run flushed; then the four saved entries come back in reverse push
	 * order and the run is re-parented to the restored paragraph.
	 */
	void popState() {
		if (body instanceof DLLBufable) {
			if (chrObj.isAdded()) {
				attachToOwner(chrObj);
				chrObj = (ChrObj) ObjTmpl.makeInst("chr");
			}
			if (parObj.isAdded()) {
				attachToOwner(parObj);
			}
		}
		if (body.isObj("pict")) {
			Obj owner = chrObj;
			if (chrObj.isAdded()) {
				attachToOwner(chrObj);
				chrObj = (ChrObj) ObjTmpl.makeInst("chr");
				chrObj.setOwner(owner.getOwner());
			}
		}
		body = (Obj) stateStack.pop();
		chrObj.setObjValue("chrfmt", (Obj)stateStack.pop());
		tabDef = (Obj) stateStack.pop();
		parObj = (ParObj) stateStack.pop();
		chrObj.setOwner(parObj);
	}
	
	/**
	 * Maps a token's owner code to the current object to parent under: 11 to 8 are the char,
	 * paragraph, section and document formats, 7 to 4 the run, paragraph, section and document
	 * objects, 3 the root, 2 the table, 1 the body, 0 no owner. Example: code 6 makes the current
	 * paragraph the owner; any code outside 0 to 12 throws IllegalArgumentException.
	 */
	void addTo(int ownerType, Obj obj) { 
		switch (ownerType) {
		case 11: 
			obj.setOwner(getCharFormat()); break; 
		case 10: 
			obj.setOwner(getParFormat()); break; 
		case 9: 
			obj.setOwner(getSecFormat()); break; 
		case 8: 
			obj.setOwner(getDocFormat()); break; 
		case 7: 
			obj.setOwner(chrObj); break; 
		case 6: 
			obj.setOwner(parObj); break; 
		case 5: 
			obj.setOwner(secObj); break; 
		case 4: 
			obj.setOwner(docObj); break; 
		case 3: 
			obj.setOwner(rtfDest); break; 
		case 2:
			obj.setOwner(tableObj); break;
		case 1: 
			obj.setOwner(body); break;
		case 0:
			obj.setOwner(null); break;
		default: 
			throw new IllegalArgumentException("unknown owner type " + ownerType); 
		}
	}
	
	final Obj getDocFormat() {
		return docObj.getObjValue("docfmt");
	}
	
	final Obj getSecFormat() {
		return secObj.getObjValue("secfmt");
	}

	final Obj getParFormat() {
		return parObj.getObjValue("parfmt");
	}

	final Obj getCharFormat() {
		return chrObj.getObjValue("chrfmt");
	}
	
	/**
	 * The cast throws ClassCastException unless the destination is a PictDest; finishDest calls
	 * this only for pict destinations.
	 */
	void parseWmf(Obj pict) {
		((PictDest)pict).parseWmf();
	}	
	
	/**
	 * Ids 896 and 931 are left to applyKeyword, which adds a tab stop only when its position is
	 * new; dispatching them here as well would add them without that check.
	 */
	void handleKeyword(KwdToken tok) {
		switch (tok.getId()) {
		case 896:
		case 931:
			break;
		default:
			dispatchToOwner(tok);
		}
	}
		
	void dispatchToOwner(KwdToken tok) {
		switch (tok.getOwner()) {
		case 10: 
			getParFormat().addProp(tok); break; 
		case 9: 
			getSecFormat().addProp(tok); break; 
		case 8: 
			getDocFormat().addProp(tok); break; 
		case 11: 
			// The run is flushed and cloned first, so the property is added to the format of a new
			// run and not to the one already attached.
			if (chrObj.isAdded()) {
				Obj owner = chrObj;
				attachToOwner(chrObj);
				chrObj = (ChrObj) chrObj.shallowClone();
				chrObj.setOwner(owner.getOwner());
			}
			getCharFormat().addProp(tok); 
			break;
		case 1: 
			body.addProp(tok); break;
		case 3: 
			rtfDest.addProp(tok); break;
		case 2:
			tableObj.addProp(tok); break;
		// Tab-definition keywords share one lazily created tabdef, stored in the body's tabdefs,
		// in the body itself when it has a tabdef property, or else in the paragraph format's
		// tabdefs; it collects every following owner-12 token until applyKeyword sets tabDef back
		// to null.
		case 12:
			if (tabDef == null) {
				Obj tabDefs;
				if (body.hasProp("tabdefs")) {
					tabDefs = body.getObjValue("tabdefs");
				} else if (body.hasProp("tabdef")) {
					tabDefs = body;
				} else {
					tabDefs = getParFormat().getObjValue("tabdefs");
				}
				tabDef = ObjTmpl.makeInst("tabdef");
				tabDefs.addProp(tabDef);
			}
			tabDef.addProp(tok);
			break;
		case 13:
			getParFormat().getObjValue("apoctl").addProp(tok);
			break;
		default: throw new IllegalArgumentException(
				         "unknown owner type in KwdToken " + tok);
		}
	}
	
	/**
	 * Creates the object named by the keyword and gives it the owner its token names. The root rtf
	 * keyword resets the whole rtf, doc, sec, par, chr chain without saving state; any other
	 * destination saves state with pushState and is attached at once. The body type then selects
	 * the sub-grammar: fontinfo for font tables, colordef for colour tables, body otherwise.
	 */
	void parseSubObj(KwdToken tok) throws ParseException {									  
		Obj ptr = ObjTmpl.makeInst(tok.getName());
		// A picture starts a new run so the picture content is not merged into text already
		// attached.
		if (ptr.isObj("pict")) {
			Obj owner = chrObj;
			if (chrObj.isAdded()) {
				attachToOwner(chrObj);
				chrObj = (ChrObj) chrObj.shallowClone();
				chrObj.setOwner(owner.getOwner());
			}
		}
		addTo(tok.getOwner(), ptr);
		if (ptr.isObj("rtf")) {
			version = tok.param;
			body = ptr;
			rtfDest = (RtfDest) body;
			docObj = (DocObj) ObjTmpl.makeInst("doc");
			docObj.setOwner(rtfDest);
			secObj = (SecObj) ObjTmpl.makeInst("sec");
			secObj.setOwner(docObj);
			parObj = (ParObj) ObjTmpl.makeInst("par");
			parObj.setOwner(secObj);
			chrObj = (ChrObj) ObjTmpl.makeInst("chr");
			chrObj.setOwner(parObj);
		} else {
			pushState(ptr);
			attachToOwner(ptr);
		}
		if (body.isObj("fonttbl")) {
			// Adjusting is switched off around the font table, and setAdjusting re-classifies
			// tokens already read ahead, so the font keywords are kinded under that setting.
			setAdjusting(false);
			fontinfo();
			setAdjusting(true);
		} else if (body.isObj("colortbl")) {
			colordef();
		} else {
			body();
		}
	}
	
	void appendSymbol(KwdToken tok) {
		String str;
		switch (tok.getId()) {
		case 16: str = "\\"; break;
		case 18: str = "{"; break;
		case 20: str = "}"; break;
		case 507: case 790:
		     str = "\""; break;
		case 545: case 806:
			str = "'"; break;
		case 355: str = "-"; break;
		case 352: str = "_"; break;
		case 157: str = "."; break;
		default: str = "\u0080";
		}
		Obj obj = makeCharsFrom(str);
		Obj owner = chrObj;
		if (chrObj.isAdded()) {
			attachToOwner(chrObj);
			chrObj = (ChrObj) chrObj.shallowClone();
			chrObj.setOwner(owner.getOwner());
		}
		chrObj.add(obj);		
	}
	
	/**
	 * Handles keywords that change structure rather than just a property.
	 */
	void applyKeyword(KwdToken tok) {
		switch (tok.getId()) {
		// Paragraph end: the keyword is stored at the end of the paragraph, the paragraph is
		// attached, and a cloned paragraph under the same section plus a cloned run under it
		// become current, so the formats carry over to the next paragraph.
		case 630:
			if (chrObj.isAdded()) {
				attachToOwner(chrObj);
			}
			parObj.add(makeKeyword(tok));
			attachToOwner(parObj);
			Obj owner = parObj;
			parObj = (ParObj) parObj.shallowClone();
			parObj.setOwner(owner.getOwner());
			chrObj = (ChrObj) chrObj.shallowClone();
			chrObj.setOwner(parObj);
			break;
		// Section end: like a paragraph end one level up, flushing run and paragraph, closing the
		// section, then starting a cloned section with a new paragraph and run beneath it.
		case 833:
			if (chrObj.isAdded()) {
				attachToOwner(chrObj);
			}
			if (parObj.isAdded()) {
				attachToOwner(parObj);
			}
			secObj.add(makeKeyword(tok));
			attachToOwner(secObj);
			Obj secOwner = secObj;
			secObj = (SecObj) secObj.shallowClone();
			secObj.setOwner(secOwner.getOwner());
			parObj = (ParObj) parObj.shallowClone();
			parObj.setOwner(secObj);
			chrObj = (ChrObj) chrObj.shallowClone();
			chrObj.setOwner(parObj);
			break;
		// These three ids reset the paragraph, section or character format of the current objects
		// to their defaults.
		case 631:
			getParFormat().resetAllToDef();
			break;
		case 834:
			getSecFormat().resetAllToDef();
			break;
		case 691:
			getCharFormat().resetAllToDef();
			break;
		// The keyword is placed inline in the paragraph after the current run, which is replaced
		// if already attached so later text follows the keyword.
		case 895:
			if (chrObj.isAdded()) {
				Obj ownerObj = chrObj;
				attachToOwner(chrObj);
				chrObj = (ChrObj) chrObj.shallowClone();
				chrObj.setOwner(ownerObj.getOwner());
			}
			parObj.add(makeKeyword(tok));
			break;
		// Tab stop at the position in the token's parameter. Existing entries are compared by
		// their tabstyle flag; lookups that throw NullPointerException are skipped. Example: with
		// a stop already at 720, another stop with param 720 adds nothing. The cast requires the
		// chosen tabdefs holder to be a Vect.
		case 896:
		case 931: {
			Obj tabDefs;
			if (body.hasProp("tabdefs")) {
				tabDefs = body.getObjValue("tabdefs");
			} else if (body.hasProp("tabdef")) {
				tabDefs = body;
			} else {
				tabDefs = getParFormat().getObjValue("tabdefs");
			}
			boolean hasPos = false;
			Vect vect = (Vect) tabDefs;
			ObjBuf buf = vect.getSubObjs();
			int newPos = tok.getParam();
			if (buf != null) {
				for (int i = 0; i < buf.size(); i++) {
					try {
						Obj obj = (Obj)buf.objAt(i);
						int pos = obj.getFlagValue("tabstyle");
						if (newPos == pos) {
							hasPos = true;
							break;
						}
					} catch (NullPointerException e) {
					}
				}
			}
			// a tab stop already defined at this position is ignored
			if (!hasPos) {
				if (tabDef == null) {
					tabDef = ObjTmpl.makeInst("tabdef");
					tabDefs.addProp(tabDef);
				}
				tabDef.addProp(tok);
				// Clearing tabDef makes the next tab keywords start a new tabdef instead of adding
				// to this one.
				tabDef = null;
			}
			break;
		}
		default:
		}
	}
	
	/**
	 * For the root, walks up from the current run through every owner that has one, attaching each
	 * list-like object still pending, which flushes the last run, paragraph and section. For a
	 * nested destination, state is restored first and then fields are queued for rtf() and
	 * pictures are parsed.
	 */
	void finishDest() {
		if (body.isObj("rtf")) {
			Obj owner = chrObj;
			while (owner.getOwner() != null) {
				if (owner instanceof DLLBufable) {
					if (((DLLBufable)owner).isAdded()) {
						attachToOwner(owner);
					}
				}
				owner = owner.getOwner();
			}
		} else {
			Obj dest = body;
			popState();
			if (dest.isObj("field")) {
				fields.addElement(dest);
			} else if (dest.isObj("pict")) {
				parseWmf(dest);
			}
		}
	}
	
	/**
	 * Objects without an owner are left alone. A list-like parent appends obj as a child unless it
	 * already has a property of that name, in which case obj goes in as a property. Any other
	 * parent takes obj as a property; when that parent is the current character format of an
	 * attached run, the run is replaced first.
	 */
	void attachToOwner(Obj obj) {
		Obj parent = obj.getOwner();
		if (parent == null) {
			return;
		}
		if (parent instanceof DLLBufable) {
			if (parent.getProp(obj.getName()) != null) {
				parent.addProp(obj);
			} else {
				((DLLBufable) parent).add(obj);
			}
		} else {
			if ((parent.equals(getCharFormat()))&&
				chrObj.isAdded()) {
				Obj ownerObj = chrObj;
				attachToOwner(chrObj);
				chrObj = (ChrObj) chrObj.shallowClone();
				chrObj.setOwner(ownerObj.getOwner());
				obj.setOwner(getCharFormat());
			}
			parent.addProp(obj);
		}
	}
	
	/**
	 * Walks the linked token list from the current token, so tokens already fetched by lookahead
	 * are re-kinded with adjustyKwdTokenKind as well as those read later.
	 */
	private final void setAdjusting(boolean adj) {
		tracing = adj;
		Token tok = token;
		while (tok != null) {
			if (tok instanceof KwdToken) {
				((RTFLexer) token_source).adjustyKwdTokenKind((KwdToken) tok);
			}
			tok = tok.next;
		}
	}
	
	/**
	 * Besides image, parameter and binary data, the keyword keeps shallow copies of the section,
	 * paragraph and character formats in effect when it was read; param is stored only when the
	 * token has one.
	 */
	final Obj makeKeyword(KwdToken tok) {
		KwdObj kwd = (KwdObj) ObjTmpl.makeInst("kwd");
		kwd.setCharsValue("img", tok.getImg());
		kwd.setBooleanValue("hasparam", tok.hasParam);
		if (tok.hasParam) {
			kwd.setIntValue("param", tok.param);
		}
		if (tok.bdata != null) {
			kwd.setCharsValue("bdata", new CharBuf(tok.bdata));
		}
		kwd.addProp(getSecFormat().shallowClone());
		kwd.addProp(getParFormat().shallowClone());
		kwd.addProp(getCharFormat().shallowClone());
		return kwd;
	}
	
	final Obj makeCharsFrom(String str) {
		Obj obj = ObjTmpl.makeInst("chars");
		obj.setCharsValue("chars", new CharBuf(str));
		return obj;
	}
	
	final Obj makeChars(Pcdata pcdata) {
		Obj obj = ObjTmpl.makeInst("chars");
		obj.setCharsValue("chars", pcdata.toCharBuf());
		return obj;
	}
	
	/**
	 * The stream opened here is owned by the parser and closed by rtf(); FileNotFoundException
	 * propagates from the FileInputStream constructor.
	 */
	public RTFParser(String sourcePath, Vector fieldOptions) throws FileNotFoundException {
		this(new FileInputStream(sourcePath), fieldOptions, true);
		this.sourcePath = sourcePath;
	}
	
	public RTFParser(File file, Vector fieldOptions) throws FileNotFoundException {
		this(new FileInputStream(file), fieldOptions, true);
		sourcePath = file.getPath();
	}
	
	/**
	 * The unused boolean only tells this overload apart from the public InputStream constructor;
	 * it records the stream as one to close.
	 */
	private RTFParser(FileInputStream input, Vector fieldOptions, boolean owned) {
		this(input, fieldOptions);
		ownedInput = input;
	}
	
	private void closeOwnedInput() {
		if (ownedInput != null) {
			try {
				ownedInput.close();
			} catch (IOException e) {
			}
			ownedInput = null;
		}
	}
	
	public RTFParser(InputStream input, Vector fieldOptions) {
		this(new RTFLexer(new RTFRawLexerTokenManager(new ASCII_CharStream(input, 1, 1))));
		this.fieldOptions = fieldOptions;
		( (RTFLexer)token_source ).parser = this;
	}
	
	/**
	 * Starts with an empty sentinel token as the head of the list, currentKind -1 meaning no
	 * peeked kind, and every error position at -1 so none matches a token count.
	 */
	public RTFParser(TokenManager token_source) {
		this.token_source = token_source;
		token = new Token();
		currentKind = -1;
		tokenCount = 0;
		for (int i = 0; i < 8; i++) {
			errorPositions[i] = -1;
		}
		for (int i = 0; i < savedCalls.length; i++) {
			savedCalls[i] = new JJCalls();
		}
	}
	
	/**
	 * Resets only the token and lookahead state; fieldOptions, the owned stream and the document
	 * objects are kept.
	 */
	public void ReInit(TokenManager token_source) {
		this.token_source = token_source;
		token = new Token();
		currentKind = -1;
		tokenCount = 0;
		for (int i = 0; i < 8; i++) {
			errorPositions[i] = -1;
		}
		for (int i = 0; i < savedCalls.length; i++) {
			savedCalls[i] = new JJCalls();
		}
	}
	
	public final void enable_tracing() {
	}
	
	public final void disable_tracing() {
	}
	
	/**
	 * Parses one destination and closes an owned stream even when parsing throws, then initialises
	 * the root. Each field destination must be owned by a run whose owner is a paragraph; its
	 * contents are merged and parsed with fieldOptions, it is registered on the root, and its run
	 * is removed. The field text is then inserted where the run was, so a run at index 3 has its
	 * text inserted at index 3.
	 */
	public RtfDest rtf() throws ParseException {
		setAdjusting(true);
		// The vector is reused when the parser is run again, so fields from an earlier run are
		// dropped.
		if (fields == null) {
			fields = new Vector();
		} else {
			fields.removeAllElements();
		}
			
		try {
			dest();
		} finally {
			closeOwnedInput();
		}
		rtfDest.init();
	
		if (fields.size() != 0) {
			for (int i = 0; i < fields.size(); i++) {
				FieldDest fDest = (FieldDest) fields.elementAt(i);
				ChrObj chrObj = (ChrObj) fDest.getOwner();
				ParObj parObj = (ParObj) chrObj.getOwner();
				int td_idx = parObj.indexOf(chrObj);
				NormalFieldImpl.mergeFieldDestContents(fDest);
				Field field = FieldDest.getFieldImpl().parseFieldDest(fDest, rtfDest, fieldOptions);
				rtfDest.addFieldDest(fDest);
				fDest.setField(field);
				chrObj.remove(fDest);
				parObj.remove(chrObj);
				fDest.insertTextToRtf(parObj, td_idx);
			}
		}
		rtfDest.setVersion(version);
		return rtfDest;
	}

	/**
	 * A destination is a kind 3 token, a kind 4 keyword naming it, its contents and a closing kind
	 * 5 token; finishDest runs only after the close has been consumed.
	 */
	final public void dest() throws ParseException {
		expect(3);
		parseSubObj((KwdToken)expect(4));
		expect(5);
		finishDest();
	}

	/**
	 * Gathers consecutive tokens of kinds 1 and 2 into one Pcdata; lookName(2) is true exactly
	 * when the next token is kind 1 or 2, so the loop stops at any other kind. The first token
	 * must match or a ParseException is thrown.
	 */
	final public Pcdata pcdata() throws ParseException {
		Pcdata pcdata = new Pcdata();
		do {
			switch ((currentKind == -1) ? 
					peekKind() : currentKind) {
			case 1:
				pcdata.add(expect(1).image);
				break;
			case 2:
				pcdata.add(expect(2).image);
				break;
			default:
				errorPositions[0] = tokenCount;
				expect(-1);
				throw new ParseException();
			}
		} while (lookName(2));
		return pcdata;
	}

	/**
	 * Parses items until the next token is not kind 1, 2, 3, 6 or 7 and returns with that token
	 * unconsumed, usually the closing kind 5 of the caller.
	 */
	final public void body() throws ParseException {
		while (true) {
			switch ((currentKind == -1) ? 
					peekKind() : currentKind) {
			case 1:
			case 2: {
				Pcdata str = pcdata();
				// Bodies that are not list-like store text as a property; list-like ones get it as
				// a chars object in the current run.
				if (!(body instanceof DLLBufable)) {
					body.addProp(str);
				} else {
					Obj chars = makeChars(str);
					Obj owner = chrObj;
					if (chrObj.isAdded()) {
						attachToOwner(chrObj);
						chrObj = (ChrObj) chrObj.shallowClone();
						chrObj.setOwner(owner.getOwner());
					}
					chrObj.add(chars);
				}
				break;
			}
			case 6: {
				// A keyword's type is a bit set, so one token may be applied, dispatched and
				// appended as a symbol in that order.
				KwdToken tok = (KwdToken)expect(6);
				if (tok.isType(128)) {
					applyKeyword(tok);
				} 
				if (tok.isType(8)) {
					handleKeyword(tok);
				} 
				if (tok.isType(1)) {
					appendSymbol(tok);
				}
				break;
			}
			case 7: {
				Obj table;
				// A table keyword creates the table object, attaches it and makes it the target
				// for owner code 2; if it also has type 8 the token is dispatched as a property.
				KwdToken tok = (KwdToken)expect(7);
				table = ObjTmpl.makeInst(tok.getName());
				addTo(tok.getOwner(), table);
				attachToOwner(table);
				tableObj = table;
				if (tok.isType(8)) {
					if (tok.hasOwner(7)) { 
					}
					dispatchToOwner(tok);
				}
				break;
			}
			default:
				// Recorded so that, if no alternative fits, generateParseException lists the kinds
				// in mask entry 2 (0xc6: kinds 1, 2, 6 and 7).
				errorPositions[2] = tokenCount;
				// The next two tokens being kind 3 then kind 4 marks a nested destination; a kind
				// 3 followed by anything else is a plain group, whose character format is saved
				// and restored around its contents.
				if (lookInit(2)) {
					dest();
				} else {
					switch ((currentKind == -1) ? peekKind() : currentKind) {
					case 3: {
						expect(3);
						pushFormat();
						switch ((currentKind == -1) ? peekKind() : currentKind) {
						case 1:
						case 2:
						case 3:
						case 6:
						case 7:
							body();
							break;
						default:
							// An empty group is allowed; the position only lets an error at this
							// token list kinds 1, 2, 3, 6 and 7 from mask 0xce.
							errorPositions[1] = tokenCount;
						}
						expect(5);
						popFormat();
						break;
					}
					default:
						errorPositions[3] = tokenCount;
						expect(-1);
						throw new ParseException();
					}
				}
				break;
			}
			switch ((currentKind == -1) ? peekKind() : currentKind) {
			case 1:
			case 2:
			case 3:
			case 6:
			case 7:
				break;
			default:
				errorPositions[4] = tokenCount;
				return;
			}
		}
	}

	/**
	 * collectorObj is the font table. When the next two tokens are kind 3 then kind 8, each font
	 * is its own group: the kind 8 keyword and the body go into a fresh fontinfo added to the
	 * table, repeating while that pair follows. Otherwise a single ungrouped entry starting with
	 * kind 8 is read. Body is reassigned directly inside the loop; the final popState restores the
	 * saved state.
	 */
	final public void fontinfo() throws ParseException {
		Token tok;
		Obj collectorObj = body;
		Obj fontInfo = ObjTmpl.makeInst("fontinfo");
		pushState(fontInfo);
		if (lookEquals(2)) {
			do {
				expect(3);
				tok = expect(8);
				body.addProp((KwdToken) tok);
				body();
				expect(5);
				collectorObj.addProp(body);
				fontInfo = ObjTmpl.makeInst("fontinfo");
				body = fontInfo;
			} while (lookDest(2));
		} else {
			switch ((currentKind == -1) ? peekKind() : currentKind) {
			case 8: {
				tok = expect(8);
				body.addProp((KwdToken) tok);
				body();
				collectorObj.addProp(body);
				break;
			}
			default:
				errorPositions[7] = tokenCount;
				expect(-1);
				throw new ParseException();
			}
		}
		popState();
	}
	
	/**
	 * Each colour entry is any number of kind 6 keywords followed by one kind 1 token that ends it
	 * and is not stored. Example: 6, 6, 6, 1 gives one colordef with three keywords, and a lone 1
	 * gives an empty one. Entries are read while the next token is kind 1 or 6.
	 */
	final public void colordef() throws ParseException {
		Obj colorDef = ObjTmpl.makeInst("colordef");
		while (true) {
			switch ((currentKind == -1) ? 
					peekKind() : currentKind) {
			case 6:
				colorDef.addProp((KwdToken) expect(6));
				continue;
			default:
				errorPositions[5] = tokenCount;
			}
			expect(1);
			body.addProp(colorDef);
			colorDef = ObjTmpl.makeInst("colordef");
			switch ((currentKind == -1) ? 
					peekKind() : currentKind) {
			case 1:
			case 6:
				break;
			default:
				errorPositions[6] = tokenCount;
				return;
			}
		}
	}

	/**
	 * Consumes tokens of kinds 9, 10 and 11 in that order, or throws ParseException.
	 */
	public final void rtfToken() throws ParseException {
		expect(9);
		expect(10);
		expect(11);
	}

	/**
	 * Cached kind of the next token, -1 when not yet peeked; every consume resets it.
	 */
	private int currentKind;
	/**
	 * Cursor, frontier and remaining budget of the current lookahead scan; advance counts the
	 * budget down only when it moves past the frontier.
	 */
	private Token currentToken;
	private Token scanToken;
	private int scanLimit;
	public TokenManager token_source;
	public Token token;
	public Token jj_nt;
	public boolean lookingAhead = false;
	/**
	 * Number of tokens consumed so far, used as the position stamp for error points and saved
	 * scans.
	 */
	private int tokenCount;
	/**
	 * Each entry holds the token count at which one choice point failed; the matching tokenMasks
	 * entry is a bit set of kinds, for example 0x42 means kinds 1 and 6.
	 */
	private final int errorPositions[] = new int[8];
	final private int tokenMasks[] = {0x6,0xce,0xc6,0x8,0xce,0x40,0x42,0x100,};
	/**
	 * One chain of saved scans per lookahead routine: 0 lookName, 1 lookInit, 2 lookDest, 3
	 * lookEquals, matching the order used by replayScans.
	 */
	final private JJCalls savedCalls[] = new JJCalls[4];
	private boolean scanning = false;
	/**
	 * Every 100 consumed tokens, saved scans that end before the current count drop their start
	 * token.
	 */
	private int callCounter = 0;
	/**
	 * Kind sequences for the next exception; tokenKinds and sequenceLength hold the one being
	 * built, capped at 100 positions.
	 */
	private Vector expectedTokens = new Vector();
	private int [] tokenSequence;
	private int expectedKind = -1;
	private int[] tokenKinds = new int[100];
	private int sequenceLength;


	/**
	 * Moves to the next token, reading from the lexer only at the end of the list. On a match it
	 * counts the token; on a mismatch it puts the old token back, so nothing is consumed, and
	 * throws the detailed exception. It is called with -1 at dead ends, since
	 * generateParseException adds no single kind for -1.
	 */
	final private Token expect(int expectedKind)throws ParseException {
		Token oldToken = token;
		if (token.next != null) token = token.next;
		else token = token.next = token_source.getNextToken();
		currentKind = -1;
		if (token.kind == expectedKind) {
			tokenCount++;
			if (++callCounter > 100) {
				callCounter = 0;
				for (int i = 0; i < savedCalls.length; i++) {
					JJCalls p = savedCalls[i];
					while (p != null) {
						if (p.nextIndex < tokenCount) p.startToken = null;
						p = p.next;
					}
				}
			}
			return token;
		}
		token = oldToken;
		this.expectedKind = expectedKind;
		throw generateParseException();
	}


	/**
	 * lookInit, lookDest, lookEquals and lookName start a scan at the current token with a budget
	 * of depth tokens and return true when the pattern matched; each records its scan for error
	 * replay.
	 */
	final private boolean lookInit(int depth) {
		this.scanLimit = depth;
		scanToken = token;
		currentToken = token;
		boolean b = !tryInit();
		saveCall(1, depth);
		return b;
	}
	
	final private boolean lookDest(int depth) {
		this.scanLimit = depth;
		scanToken = token;
		currentToken = token;
		boolean b = !tryPair();
		saveCall(2, depth);
		return b;
	}

	/**
	 * Matches kind 3 then kind 8 and, like the other try methods, returns true on mismatch; a zero
	 * budget with the cursor at the frontier means the scan is complete.
	 */
	final private boolean tryPair() {
		if (advance(3))
			return true;
		if ( (scanLimit == 0) &&
			(currentToken == scanToken)) {
			return false;
		}
		if (advance(8))
			return true;
		if ((scanLimit == 0) &&
			(currentToken == scanToken)) {
			return false;
		}
		return false;
	}
	
	/**
	 * From the same start it tries kind 1, then kind 2, so it reports a match when the next token
	 * is either.
	 */
	final private boolean tryName() {
		Token startToken = currentToken;
		if (tryFieldDest()) {
			currentToken = startToken;
			if (tryFormat())
				return true;
			if ((scanLimit == 0) &&
				(currentToken == scanToken)) {
				return false;
			}
		} else if ((scanLimit == 0) &&
			(currentToken == scanToken)) {
			return false;
		}
		return false;
	}

	// Lookahead step: moves to the next token and returns true when its kind does not match.
	final private boolean advance(int kind) {
		// Only steps past the frontier use budget and may fetch from the lexer; re-scanning tokens
		// already seen just follows the list.
		if (currentToken == scanToken) {
			scanLimit--;
			if (currentToken.next == null) {
				Token t = currentToken;
				t.next = token_source.getNextToken();
				scanToken = currentToken = t.next;
			} else {
				scanToken = currentToken = currentToken.next;
			}
		} else {
			currentToken = currentToken.next;
		}
		// During replay the cursor's distance from the current token is its position in the
		// expected sequence.
		if (scanning) {
			int i = 0; Token tok = token;
			while (tok != null && tok != currentToken) {
				i++; tok = tok.next;
			}
			if (tok != null) recordSequence(kind, i);
		}
		if (currentToken.kind == kind) {
			return false;
		}
		return true;
	}
	
	/**
	 * Appends kind when p is the next position; otherwise the sequence built so far is stored
	 * unless an equal one exists, and building restarts at p. Example: kinds 3 and 8 at positions
	 * 1 and 2 give [3, 8]; a later kind 3 at position 1 stores [3, 8] and restarts with [3].
	 * Positions of 100 or more are ignored.
	 */
	private void recordSequence(int kind, int p) {
		if (p >= 100) return;
		if (p == sequenceLength + 1) {
			tokenKinds[sequenceLength++] = kind;
		} else if (sequenceLength != 0) {
			tokenSequence = new int[sequenceLength];
			for (int i = 0; i < sequenceLength; i++) tokenSequence[i] = tokenKinds[i];
			boolean exists = false;
			for (Enumeration e = expectedTokens.elements(); e.hasMoreElements();) {
				int[] oldTokenSequence = (int[])e.nextElement();
				if (oldTokenSequence.length == tokenSequence.length) {
					exists = true;
					for (int i = 0; i < tokenSequence.length; i++) {
						if (oldTokenSequence[i] != tokenSequence[i]) {
							exists = false;
							break;
						}
					}
					if (exists) break;
				}
			}
			if (!exists) expectedTokens.addElement(tokenSequence);
			if (p != 0) {tokenKinds[p-1] = kind; sequenceLength = p;}
		}
	}
	
	/**
	 * Re-runs every saved scan whose reach passes the current token count, with recording switched
	 * on, so their kinds join the expected sequences; each chain has a first entry from the
	 * constructor.
	 */
	final private void replayScans() {
		scanning = true;
		for (int i = 0; i < 4; i++) {
			JJCalls p = savedCalls[i];
			do {
				if (p.nextIndex > tokenCount) {
					this.scanLimit = p.amount;
					currentToken = p.startToken;
					scanToken = p.startToken;
					switch (i) {
						case 0: tryName(); break;
						case 1: tryInit(); break;
						case 2: tryPair(); break;
						case 3: lookParam(); break;
					}
				}
				p = p.next;
			}
			while (p != null);
		}
		scanning = false;
	}
	
	/** Returns the next Token. */
	public final Token getNextToken() {
		if (token.next != null) {
			token = token.next;
		} else {
			token = token.next = token_source.getNextToken();
		}
		currentKind = -1;
		tokenCount++;
		return token;
	}
	
	/** Returns the n-th Token. */
	public final Token getToken(int index) {
		Token t = lookingAhead ? currentToken : token;
		for (int i = 0; i < index; i++) {
			if (t.next != null) {
				t = t.next;
			} else {
				t = t.next = token_source.getNextToken();
			}
		}
		return t;
	}

	/**
	 * Returns the next token's kind without consuming it, fetching it if needed, and caches it in
	 * currentKind.
	 */
	final private int peekKind() {
		if ((jj_nt = token.next) == null) {
			return (currentKind = (token.next = token_source.getNextToken()).kind);
		} else {
			return (currentKind = jj_nt.kind);
		}
	}
	/**
	 * True when the next two tokens are kind 3 then kind 8, as lookDest also tests.
	 */
	final private boolean lookEquals(int depth) {
		this.scanLimit = depth;
		scanToken = token;
		currentToken = token;
		boolean b = !lookParam();
		saveCall(3, depth);
		return b;
	}
	/**
	 * After a first pair matches, a used-up budget returns success; the loop only runs when budget
	 * remains and stops at the first mismatch, resetting the cursor to where that attempt began.
	 */
	final private boolean lookParam() {
		if (tryPair()) return true;
		if ((scanLimit == 0) && (currentToken == scanToken)) return false;
		do {
			Token startToken = currentToken;
			if (tryPair()) {
				currentToken = startToken; 
				return false;
			}
		} while ((scanLimit != 0) || (currentToken != scanToken));
		return false;
	}
	final private boolean lookName(int depth) {
		this.scanLimit = depth;
		scanToken = token;
		currentToken = token;
		boolean b = !tryName();
		saveCall(0, depth);
		return b;
	}
	final private boolean tryInit() {
		if (tryElement()) return true;
		if ((scanLimit == 0) && (currentToken == scanToken)) return false;
		return false;
	}
	final private boolean tryElement() {
		if (advance(3)) return true;
		if ((scanLimit == 0) && (currentToken == scanToken)) return false;
		if (advance(4)) return true;
		if ((scanLimit == 0) && (currentToken == scanToken)) return false;
		return false;
	}
	final private boolean tryFormat() {
		if (advance(2)) return true;
		if ((scanLimit == 0) && (currentToken == scanToken)) return false;
		return false;
	}
	final private boolean tryFieldDest() {
		if (advance(1)) return true;
		if ((scanLimit == 0) && (currentToken == scanToken)) return false;
		return false;
	}
	/**
	 * Reuses the first entry in the chain whose reach has expired, or appends a new one. nextIndex
	 * marks how far the scan got: depth 2 stopping after one token (scanLimit 1) at count 10 gives
	 * 10 + 2 - 1 = 11.
	 */
	private final void saveCall(int index, int amount) {
		JJCalls p = savedCalls[index];
		while (p.nextIndex > tokenCount) {
			if (p.next == null) {p = p.next = new JJCalls(); break;}
			p = p.next;
		}
		p.nextIndex = tokenCount + amount - scanLimit;
		p.startToken = token;
		p.amount = amount;
	}

	static final class JJCalls {
		int nextIndex;
		Token startToken;
		int amount;
		JJCalls next;
	}

	/** Generate ParseException. */
	public final ParseException generateParseException() {
		// The expected kinds are the one expect wanted plus every kind in the mask of each choice
		// point that failed at the current count, each as a one-token sequence; replayed scans
		// then add longer sequences, and recordSequence(0, 0) stores the last one still being
		// built.
		expectedTokens.removeAllElements();
		boolean[] tokenExpectedMap = new boolean[12];
		for (int i = 0; i < 12; i++) {
			tokenExpectedMap[i] = false;
		}
		if (expectedKind >= 0) {
			tokenExpectedMap[expectedKind] = true;
			expectedKind = -1;
		}
		for (int i = 0; i < 8; i++) {
			if (errorPositions[i] != tokenCount) continue;
			for (int j = 0; j < 32; j++) {
				if ((tokenMasks[i] & (1<<j)) != 0) {
					tokenExpectedMap[j] = true;
				}
			}
		}
		for (int i = 0; i < 12; i++) {
			if (tokenExpectedMap[i]) {
				tokenSequence = new int[1];
				tokenSequence[0] = i;
				expectedTokens.addElement(tokenSequence);
			}
		}
		sequenceLength = 0;
		replayScans();
		recordSequence(0, 0);
		int[][] exptokseq = new int[expectedTokens.size()][];
		for (int i = 0; i < expectedTokens.size(); i++) {
			exptokseq[i] = (int[])expectedTokens.elementAt(i);
		}
		return new ParseException(token, exptokseq, tokenImage);
	}

}
