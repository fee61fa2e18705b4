{
  "Version": "1.0.0",
  "ChangedLog": "First release of the bundled server list. Two example servers and three networks.",
  "AppVersion": "1.0",
  "NetworksPayload": [
    {
      "Name": "Direct",
      "Payload": ""
    },
    {
      "Name": "Default HTTP",
      "Payload": "CONNECT [host_port] HTTP/1.1[crlf]Host: [host][crlf][crlf]"
    },
    {
      "Name": "SNI Example",
      "Payload": "CONNECT [host_port] HTTP/1.1[crlf][crlf]",
      "SNIHost": "www.example.com"
    }
  ],
  "Servers": [
    {
      "Name": "Example 1",
      "Category": "Free",
      "ServerIPHost": "127.0.0.1",
      "OpenVPNTCPPort": "1194",
      "OpenVPNUDPPort": "1195",
      "OpenVPNSSLPort": "8443",
      "Squid": "127.0.0.1",
      "SquidPort": "8080",
      "MyCert": "Y2xpZW50CmRldiB0dW4KcHJvdG8gdGNwCnJlbW90ZSAxMjcuMC4wLjEgMTE5NApyZXNvbHYtcmV0cnkgaW5maW5pdGUKbm9iaW5kCnBlcnNpc3Qta2V5CnBlcnNpc3QtdHVuCmF1dGgtdXNlci1wYXNzCmNpcGhlciBBRVMtMjU2LUNCQwp2ZXJiIDMKPGNhPgotLS0tLUJFR0lOIENFUlRJRklDQVRFLS0tLS0KTUlJQmV4YW1wbGUKLS0tLS1FTkQgQ0VSVElGSUNBVEUtLS0tLQo8L2NhPgo="
    },
    {
      "Name": "Example 2",
      "Category": "VIP",
      "ServerIPHost": "127.0.0.1",
      "OpenVPNTCPPort": "1194",
      "OpenVPNUDPPort": "1195",
      "OpenVPNSSLPort": "8443",
      "Squid": "",
      "SquidPort": "",
      "MyCert": "Y2xpZW50CmRldiB0dW4KcHJvdG8gdGNwCnJlbW90ZSAxMjcuMC4wLjEgMTE5NApyZXNvbHYtcmV0cnkgaW5maW5pdGUKbm9iaW5kCnBlcnNpc3Qta2V5CnBlcnNpc3QtdHVuCmF1dGgtdXNlci1wYXNzCmNpcGhlciBBRVMtMjU2LUNCQwp2ZXJiIDMKPGNhPgotLS0tLUJFR0lOIENFUlRJRklDQVRFLS0tLS0KTUlJQmV4YW1wbGUKLS0tLS1FTkQgQ0VSVElGSUNBVEUtLS0tLQo8L2NhPgo="
    }
  ]
}
