/*
 * Turns an XML sign-in reply string into a Result holding an XmlAuthResponse, reading the token,
 * state and description from the AuthenticateSSOUserResponse element. Any parse failure becomes an
 * ErrorResult instead of an exception.
 */
package app.util

import android.util.Log
import app.base.ui.ResultMapper
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.provision.auth.XmlAuthResponse
import app.norvator.tv.norvator.model.tvapi.provision.auth.parseXmlAuthResponseState
import java.io.StringReader
import javax.xml.parsers.DocumentBuilder
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Document
import org.w3c.dom.Element
import org.xml.sax.InputSource

/**
 * Simple XML parser using Java's built-in DOM parser
 */
fun String.parseAuthResponse(): Result<XmlAuthResponse> {
    return try {
        Log.e("test", "parseXmlResponse")
        // Parse the XML
        val dbFactory: DocumentBuilderFactory = DocumentBuilderFactory.newInstance()
        // Entity references stay as nodes in the tree instead of being replaced by their text.
        dbFactory.isExpandEntityReferences = false
        val dBuilder: DocumentBuilder = dbFactory.newDocumentBuilder()
        // External entities that a doctype declares resolve to nothing, so no file or URL it names is read.
        dBuilder.setEntityResolver { _, _ -> InputSource(StringReader("")) }
        // Missing elements below this point give null fields through the safe calls, not an error
        // result.
        val doc: Document = dBuilder.parse(InputSource(StringReader(this)))
        // Merging adjacent text nodes lets each firstChild read below hold the element's whole
        // text.
        doc.documentElement.normalize()

        // Navigate to the SSO result element
        val responseElement = doc.getElementsByTagName("AuthenticateSSOUserResponse")
            .item(0) as? Element

        val resultElement = responseElement
            ?.getElementsByTagName("AuthenticateSSOUserResult")?.item(0) as? Element

        // Extract values directly
        val valueNode = resultElement?.getElementsByTagName("a:Value")?.item(0)
        // The default factory ignores namespaces, so prefixed names such as "a:Result" match the
        // tag text literally.
        val resultNode = resultElement?.getElementsByTagName("a:Result")?.item(0) as? Element

        val result = XmlAuthResponse(
            token = valueNode?.firstChild?.nodeValue,
            state = resultNode?.getElementsByTagName("b:Result")?.item(0)?.firstChild?.nodeValue?.parseXmlAuthResponseState(),
            resultDescription = resultNode?.getElementsByTagName("b:ResultDescription")?.item(0)?.firstChild?.nodeValue
        )

        ResultMapper.toSuccessResult(result)
    } catch (e: Exception) {
        // Callers get the failure as a value and never see the exception thrown.
        e.printStackTrace()
        ErrorResult(e)
    }
}
