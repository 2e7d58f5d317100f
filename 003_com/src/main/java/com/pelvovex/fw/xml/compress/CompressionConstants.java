package com.pelvovex.fw.xml.compress;

/**
 * Xml Compressor decompressor constants
 */

public class CompressionConstants
{

    /**
     * Constant string representing a huffman compression algorithm.
     * Used by the Compressor to signal the caller which algorithm it is using.
     */
    public final static String COMPRESSION_ALGO_HUFFMAN = "huff";

    /**
     * Constant string representing the adaptive huffman compression algorithm.
     * Used by the Compressor to signal the caller which algorithm it is using.
     */
    public final static String COMPRESSION_ALGO_HUFFMAN_ADAPTIVE = "ahuff";


    /** Constant representing the default compression alogirithm */
    public final static String COMPRESSION_ALGO_DEFAULT = COMPRESSION_ALGO_HUFFMAN_ADAPTIVE;


    /**
     * Constant string representing base64 encoding algo. Used by the Encoder to signal the
     * user what algorithm is being used. Is also used by the Decoder
     * so that the decoder uses the proper decoding mechanism.
     */
    public final static String ENCODING_ALGO_BASE64 = "b64";


    /**
     * Constant string representing xml encoding algo. Used by the Encoder to signal the
     * user what algorithm is being used. Is also used by the Decoder
     * so that the decoder uses the proper decoding mechanism.
     */
    public final static String ENCODING_ALGO_XML = "xml";

    /** Constant representing the default encoding alogirithm */
    public final static String ENCODING_ALGO_DEFAULT = ENCODING_ALGO_BASE64;

    /**
     * Constant representing the string name of the element that is used to house
     * a compressor decompressor blob. It is required that the the building of xml
     * documents that are expected to be decompressed contain this element.
     */
    public final static String ELEMENT_COMPRESSED_DATA = "CompData";


    /**
     * Constant representing the string name of the element that is used to house
     * the encoded data. This data is typically encoded in either base64 or xml.
     * It is used by the compression/decompressor algorithms to determine the location
     * of the base64 or xml encoded string.
     */
    public final static String ELEMENT_COMPRESSED_VALUE = "CompVal";


    /**
     * Constant string representing the encoding type attribute. Used by
     * the CompressionTemplate in decoding the data so that it can be passed
     * on to the respectible decoding algorithm.
     */
    public final static String ATTRIBUTE_ENCODING = "enc";

    /**
     * Constant string representing the compression type attribute. Used by
     * the CompressionTemplate in decompressing the data so that it can be passed
     * on to the respectible decompression algorithm.
     */
    public final static String ATTRIBUTE_COMPRESSION = "comp";


    /**
     * Constant string representing the declaration for namespace. Used
     * by the CompressionTemplate in binding the CompData element to the
     * compression namespace.
     */
    public final static String XML_NS_DECLARATION = "xmlns:";


    /**
     * Constant string representing the compression namespace prefix. Used
     * by the CompressionTemplate in creating document objects.
     */
    public final static String COMPRESSION_NS_PREFIX = "demscomp";


    /**
     * Constant string representing the compression namespace URI. Used
     * by the CompressionTemplate in creating document objects for correct
     * namespace binding.
     */
    public final static String COMPRESSION_NS_URI = "http://www.framework.example/nsdef/compress";


}
