-- Example data: the flow controller stand-in on localhost:4711 and the flow "Order", whose definition
-- is stored in chunks of FCO_LENGHT characters (the first is padded with blanks to its length).
INSERT INTO FLW_FLOW_CONTROLLER VALUES (1, 'Flow controller stand-in', 'localhost', 4711);
INSERT INTO FLW_FLOW VALUES (7, 'Order', 'Places an order', 1);
INSERT INTO FLW_FLOW_CONFIG VALUES (7, 1, 60, '<flow><interface_declaration><typecontext><in>');
INSERT INTO FLW_FLOW_CONFIG VALUES (7, 2, 113,
  '<element name="customer" type="string"/><element name="items" minOccurs="1" maxOccurs="unbounded" type="string"/>');
INSERT INTO FLW_FLOW_CONFIG VALUES (7, 3, 209,
  '</in><out><element name="flowID" type="int"/><element name="customer" type="string"/><element name="items" minOccurs="1" maxOccurs="unbounded" type="string"/></out></typecontext></interface_declaration></flow>');
