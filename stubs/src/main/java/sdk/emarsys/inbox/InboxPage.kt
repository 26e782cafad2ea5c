// Stand-in for the marketing SDK (sdk.emarsys), which no registry serves here.
package sdk.emarsys.inbox

class InboxPage(val messages: List<InboxMessage>)
