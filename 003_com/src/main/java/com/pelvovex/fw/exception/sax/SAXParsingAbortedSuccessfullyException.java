package com.pelvovex.fw.exception.sax;

//Parsing aborted successfully after the pervious tree got
//the relevant XML content. The assumption is: no further
//data processing needed, the previous tree is enough.

public class SAXParsingAbortedSuccessfullyException extends RuntimeException {
}
